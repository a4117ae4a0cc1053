/*
 * Holds one comment with three star ratings as plain strings.
 */
package com.evlerex.yunxing.bean;

public class ExamCommentBean {

	private String comment = "";
	/**
	 * The star values are text defaulting to "", so they need parsing before being shown as
	 * numbers.
	 */
	private String examinerstar = "";
	private String roomstar = "";
	private String saferstar = "";

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getExaminerstar() {
		return examinerstar;
	}
	public void setExaminerstar(String examinerstar) {
		this.examinerstar = examinerstar;
	}
	public String getRoomstar() {
		return roomstar;
	}
	public void setRoomstar(String roomstar) {
		this.roomstar = roomstar;
	}
	public String getSaferstar() {
		return saferstar;
	}
	public void setSaferstar(String saferstar) {
		this.saferstar = saferstar;
	}
}
