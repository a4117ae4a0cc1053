/*
 * Holds one complaint to a school: its content, creation time, id, reply, reply time, school id
 * and name, and status, all as strings starting empty.
 */
package com.evlerex.yunxing.bean;

public class SchoolComplainBean {

	private String content = "";
	private String createtime = "";
	/**
	 * id and schoolid have setters but no getters, so they can be filled but not read back through
	 * this class.
	 */
	private String id = "";
	private String reply = "";
	private String replytime = "";
	private String schoolid = "";
	private String schoolname = "";
	/**
	 * status is free text; this class ties it to no fixed set of values.
	 */
	private String status = "";

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getReplytime() {
		return replytime;
	}
	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}
	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
