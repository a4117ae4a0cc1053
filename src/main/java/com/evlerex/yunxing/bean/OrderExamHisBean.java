/*
 * Holds one exam order record as strings: examiner, order id, room, time, score, status and
 * subject, each starting empty and set or read one at a time.
 */
package com.evlerex.yunxing.bean;

import java.io.Serializable;

/**
 * Every field is a String, so the whole object can be serialized; with no serialVersionUID
 * declared, Java derives one from the class shape, so changing the fields changes it.
 */
public class OrderExamHisBean implements Serializable {

	private String examer = "";
	private String examorderid = "";
	private String examroom = "";
	private String examtime = "";
	private String score = "";
	private String status = "";
	private String subject = "";

	public String getExamer() {
		return examer;
	}
	public void setExamer(String examer) {
		this.examer = examer;
	}
	public String getExamorderid() {
		return examorderid;
	}
	public void setExamorderid(String examorderid) {
		this.examorderid = examorderid;
	}
	public String getExamroom() {
		return examroom;
	}
	public void setExamroom(String examroom) {
		this.examroom = examroom;
	}
	public String getExamtime() {
		return examtime;
	}
	public void setExamtime(String examtime) {
		this.examtime = examtime;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
