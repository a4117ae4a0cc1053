/*
 * Holds an hours record, with the totals as primitive doubles and the identifiers as strings.
 */
package com.evlerex.yunxing.bean;

public class HoursBean {

	private String id = "";
	/**
	 * A primitive double, so an unset value reads 0.0 rather than null. remain_time can only be
	 * set here, while total_time can also be read.
	 */
	private double remain_time;
	private String student_id = "";
	private String text_flag = "";
	private double total_time;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setRemain_time(double remain_time) {
		this.remain_time = remain_time;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getText_flag() {
		return text_flag;
	}
	public void setText_flag(String text_flag) {
		this.text_flag = text_flag;
	}
	public double getTotal_time() {
		return total_time;
	}
	public void setTotal_time(double total_time) {
		this.total_time = total_time;
	}
}
