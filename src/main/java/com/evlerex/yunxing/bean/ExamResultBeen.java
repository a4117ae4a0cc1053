/*
 * Holds a result, score and subject as strings that can only be set, not read, through this class.
 */
package com.evlerex.yunxing.bean;

public class ExamResultBeen {

	private String result = "";
	private String score = "";
	private String subject = "";

	public void setResult(String result) {
		this.result = result;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
