/*
 * Holds one coupon record: its timing fields as strings, a numeric status, and a boxed amount.
 */
package com.evlerex.yunxing.bean;

public class CouponBean {

	private String receiveTime = "";
	private String stuCard = "";
	/**
	 * A primitive int, so a record whose status was never set reads 0.
	 */
	private int useStatus;
	/**
	 * A boxed Double that stays null until it is set. Assigning getYouhuiquanAmount() to a double
	 * while it is null throws NullPointerException.
	 */
	private Double youhuiquanAmount;
	private String youhuiquanBegintime = "";
	private String youhuiquanEndtime = "";

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public void setStuCard(String stuCard) {
		this.stuCard = stuCard;
	}
	public int getUseStatus() {
		return useStatus;
	}
	public void setUseStatus(int useStatus) {
		this.useStatus = useStatus;
	}
	public Double getYouhuiquanAmount() {
		return youhuiquanAmount;
	}
	public void setYouhuiquanAmount(Double youhuiquanAmount) {
		this.youhuiquanAmount = youhuiquanAmount;
	}
	public void setYouhuiquanBegintime(String youhuiquanBegintime) {
		this.youhuiquanBegintime = youhuiquanBegintime;
	}
	public String getYouhuiquanEndtime() {
		return youhuiquanEndtime;
	}
	public void setYouhuiquanEndtime(String youhuiquanEndtime) {
		this.youhuiquanEndtime = youhuiquanEndtime;
	}
}
