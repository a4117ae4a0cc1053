/*
 * Holds one test's date, result, score and subject as strings, plus a list of per-type pass states
 * kept in the nested TestStatus class.
 */
package com.evlerex.yunxing.bean;

import java.util.ArrayList;

public class MyTestBean {

	private String date = "";
	private String result = "";
	private String score = "";
	private String subject = "";
	/**
	 * This list has no initializer, so it is null until setTestStatus is called, while the string
	 * fields start empty.
	 */
	private ArrayList<TestStatus> testStatus;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public ArrayList<TestStatus> getTestStatus() {
		return testStatus;
	}
	public void setTestStatus(ArrayList<TestStatus> testStatus) {
		this.testStatus = testStatus;
	}

	/**
	 * Non-static inner class, so each instance can only be created through an enclosing
	 * MyTestBean.
	 */
	public class TestStatus {

		private String ifpassed = "";
		private String typename = "";

		public String getIfpassed() {
			return ifpassed;
		}
		public void setIfpassed(String ifpassed) {
			this.ifpassed = ifpassed;
		}
		public String getTypename() {
			return typename;
		}
		public void setTypename(String typename) {
			this.typename = typename;
		}
	}
}
