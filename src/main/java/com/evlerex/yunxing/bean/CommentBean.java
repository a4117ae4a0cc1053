/*
 * Holds one comment, with its ratings and an optional reply, as plain string properties.
 */
package com.evlerex.yunxing.bean;

import java.io.Serializable;

/**
 * It is serializable so that it can be stored inside a serialized Coach's comment list.
 */
public class CommentBean implements Serializable {

	/**
	 * Rating fields such as attitude, health and skill are strings defaulting to "", so they must
	 * be parsed before any numeric use.
	 */
	private String attitude = "";
	private String comment = "";
	private String datetime = "";
	private String health = "";
	private String reply = "";
	private String replydatetime = "";
	private String replyname = "";
	private String sendername = "";
	private String skill = "";

	public String getAttitude() {
		return attitude;
	}
	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getHealth() {
		return health;
	}
	public void setHealth(String health) {
		this.health = health;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public void setReplydatetime(String replydatetime) {
		this.replydatetime = replydatetime;
	}
	public void setReplyname(String replyname) {
		this.replyname = replyname;
	}
	public void setSendername(String sendername) {
		this.sendername = sendername;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
}
