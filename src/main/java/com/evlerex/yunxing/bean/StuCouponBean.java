/*
 * Holds an image url string and an int isclose flag, which stays 0 until setIsclose is called.
 */
package com.evlerex.yunxing.bean;

public class StuCouponBean {

	private String imgurl = "";
	private int isclose;

	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public int getIsclose() {
		return isclose;
	}
	public void setIsclose(int isclose) {
		this.isclose = isclose;
	}
}
