/*
 * Holds one training record: coach id and name, date, start and end time, order id, student id,
 * mobile and name, and an int status. The class has setters only, no getters.
 */
package com.evlerex.yunxing.bean;

public class TrainRecord {

	/**
	 * coach_id keeps its underscore, so its setter is setCoach_id, unlike the camel-case
	 * setCoachName.
	 */
	private String coach_id = "";
	private String coachName = "";
	private String date = "";
	private String endTime = "";
	private String orderID = "";
	private String startTime = "";
	/**
	 * Defaults to 0 until setStatus is called; the other fields default to empty strings.
	 */
	private int status;
	private String studentID = "";
	private String studentMobile = "";
	private String studentName = "";

	public void setCoach_id(String coach_id) {
		this.coach_id = coach_id;
	}
	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}
	public void setStudentMobile(String studentMobile) {
		this.studentMobile = studentMobile;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
}
