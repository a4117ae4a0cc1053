/*
 * Plain mutable holder of seven String fields and one int, each read and written only through its
 * own getter and setter, with no checks.
 */
package com.evlerex.yunxing.bean;

public class TopAds {
	
	/**
	 * Every String field starts as an empty string, so its getter returns null only after null was
	 * passed to its setter.
	 */
	private String id="";
	private String imageurl_320="";
	private String imageurl_640="";
	private String imageurl_960="";
	/**
	 * Stays 0 until setResId is called.
	 */
	private int resId=0;
	private String weburl="";
	
	private String kefutel1="";
	private String kefutel2="";
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageurl_320() {
		return imageurl_320;
	}

	public void setImageurl_320(String imageurl_320) {
		this.imageurl_320 = imageurl_320;
	}

	public String getImageurl_640() {
		return imageurl_640;
	}

	public void setImageurl_640(String imageurl_640) {
		this.imageurl_640 = imageurl_640;
	}

	public String getImageurl_960() {
		return imageurl_960;
	}

	public void setImageurl_960(String imageurl_960) {
		this.imageurl_960 = imageurl_960;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getKefutel1() {
		return kefutel1;
	}

	public void setKefutel1(String kefutel1) {
		this.kefutel1 = kefutel1;
	}

	public String getKefutel2() {
		return kefutel2;
	}

	public void setKefutel2(String kefutel2) {
		this.kefutel2 = kefutel2;
	}
	
}
