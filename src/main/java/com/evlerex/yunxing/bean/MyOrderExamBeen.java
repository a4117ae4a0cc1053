/*
 * Holds an exam order's id, status, subject and time as strings that start empty; the class offers
 * setters only, with no getters.
 */
package com.evlerex.yunxing.bean;

public class MyOrderExamBeen {

	private String orderID = "";
	private String status = "";
	private String subject = "";
	private String time = "";

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
