/*
 * Holds one booked training session as flat strings. It covers cancel flag, classroom, coach,
 * coach sign flag, comment and reply, and date with start and end time. It also covers order and
 * item ids, order and pay status, price, school, student and subject. Every field starts empty and
 * changes only through its setter. Classroomid, coachid, orderstatus and schoolcode have setters
 * but no getters.
 */
package com.evlerex.yunxing.bean;

public class TrainOrder {

	/**
	 * Kept as a String, not a boolean, so what counts as cancellable is decided by whatever code
	 * reads it.
	 */
	private String cancleable = "";
	private String classroomid = "";
	private String classroomname = "";
	private String coachid = "";
	private String coachmobile = "";
	private String coachname = "";
	/**
	 * Like cancleable, a flag held as text with no allowed values enforced here.
	 */
	private String coachSignFlag = "";
	private String comment = "";
	/**
	 * The day is held apart from starttime and endtime; nothing here combines them or checks their
	 * order.
	 */
	private String date = "";
	private String endtime = "";
	/**
	 * orderid and orderitemid are stored independently; nothing here ties one to the other.
	 */
	private String orderid = "";
	private String orderitemid = "";
	private String orderstatus = "";
	private String paystatus = "";
	/**
	 * Price is text, so any sum or comparison must parse it first; an empty string is the unset
	 * value.
	 */
	private String price = "";
	private String reply = "";
	private String schoolcode = "";
	private String schoolname = "";
	private String starttime = "";
	/**
	 * The student contact fields sit next to the coach ones, so one object carries both sides of
	 * the session.
	 */
	private String studentmobile = "";
	private String studentname = "";
	private String subject = "";

	public String getCancleable() {
		return cancleable;
	}
	public void setCancleable(String cancleable) {
		this.cancleable = cancleable;
	}
	public void setClassroomid(String classroomid) {
		this.classroomid = classroomid;
	}
	public String getClassroomname() {
		return classroomname;
	}
	public void setClassroomname(String classroomname) {
		this.classroomname = classroomname;
	}
	public void setCoachid(String coachid) {
		this.coachid = coachid;
	}
	public String getCoachmobile() {
		return coachmobile;
	}
	public void setCoachmobile(String coachmobile) {
		this.coachmobile = coachmobile;
	}
	public String getCoachname() {
		return coachname;
	}
	public void setCoachname(String coachname) {
		this.coachname = coachname;
	}
	public String getCoachSignFlag() {
		return coachSignFlag;
	}
	public void setCoachSignFlag(String coachSignFlag) {
		this.coachSignFlag = coachSignFlag;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrderitemid() {
		return orderitemid;
	}
	public void setOrderitemid(String orderitemid) {
		this.orderitemid = orderitemid;
	}
	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}
	public String getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStudentmobile() {
		return studentmobile;
	}
	public void setStudentmobile(String studentmobile) {
		this.studentmobile = studentmobile;
	}
	public String getStudentname() {
		return studentname;
	}
	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
