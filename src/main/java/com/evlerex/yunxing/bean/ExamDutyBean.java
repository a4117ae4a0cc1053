/*
 * Holds one entry of counts and timing as plain string properties.
 */
package com.evlerex.yunxing.bean;

public class ExamDutyBean {

	/**
	 * Both counts are strings, so comparing them, for example alreadycount against examineecount,
	 * needs parsing and a check for "".
	 */
	private String alreadycount = "";
	private String examineecount = "";
	private String examplancode = "";
	private String examtime = "";

	public String getAlreadycount() {
		return alreadycount;
	}
	public void setAlreadycount(String alreadycount) {
		this.alreadycount = alreadycount;
	}
	public String getExamineecount() {
		return examineecount;
	}
	public void setExamineecount(String examineecount) {
		this.examineecount = examineecount;
	}
	public String getExamplancode() {
		return examplancode;
	}
	public void setExamplancode(String examplancode) {
		this.examplancode = examplancode;
	}
	public String getExamtime() {
		return examtime;
	}
	public void setExamtime(String examtime) {
		this.examtime = examtime;
	}
}
