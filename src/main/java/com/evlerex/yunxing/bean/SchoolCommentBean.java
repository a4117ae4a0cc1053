/*
 * Holds one comment on a school: the comment text, its time, a reply and reply time, and four
 * separate strings for car, environment, service and skill. The two time fields have setters only.
 */
package com.evlerex.yunxing.bean;

public class SchoolCommentBean {

	/**
	 * These four values are kept as given text, so any number in them is neither parsed nor
	 * range-checked here.
	 */
	private String car = "";
	private String comment = "";
	private String commenttime = "";
	private String environment = "";
	private String reply = "";
	private String replytime = "";
	private String service = "";
	private String skill = "";

	public String getCar() {
		return car;
	}
	public void setCar(String car) {
		this.car = car;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}
	public String getEnvironment() {
		return environment;
	}
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
}
