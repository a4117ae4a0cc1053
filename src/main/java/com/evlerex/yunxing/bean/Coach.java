/*
 * Describes one coach, including an optional list of comments, as plain properties. It can be
 * serialized, for example to pass between screens.
 */
package com.evlerex.yunxing.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure. Adding or
 * removing members changes that id, and data serialized before the change can no longer be read.
 */
public class Coach implements Serializable {

	private String classroomid = "";
	private String classroomname = "";
	private String coachid = "";
	private String coachimg = "";
	private String coachname = "";
	private String coachsex = "";
	/**
	 * The star rating is kept as a string, so code that compares or averages it must parse it
	 * first and handle "" when nothing was set.
	 */
	private String coachstar = "";
	private String description = "";
	/**
	 * Unlike the string fields, this list has no initializer and stays null until setmCommentList
	 * is called. Callers must check for null before iterating it.
	 */
	private ArrayList<CommentBean> mCommentList;
	private String mobile = "";
	private String school = "";
	private String schoolcode = "";
	/**
	 * Teaching age is also stored as text, with "" as its default.
	 */
	private String teachage = "";

	public String getClassroomid() {
		return classroomid;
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
	public String getCoachid() {
		return coachid;
	}
	public void setCoachid(String coachid) {
		this.coachid = coachid;
	}
	public String getCoachimg() {
		return coachimg;
	}
	public void setCoachimg(String coachimg) {
		this.coachimg = coachimg;
	}
	public String getCoachname() {
		return coachname;
	}
	public void setCoachname(String coachname) {
		this.coachname = coachname;
	}
	public String getCoachsex() {
		return coachsex;
	}
	public void setCoachsex(String coachsex) {
		this.coachsex = coachsex;
	}
	public String getCoachstar() {
		return coachstar;
	}
	public void setCoachstar(String coachstar) {
		this.coachstar = coachstar;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public ArrayList<CommentBean> getmCommentList() {
		return mCommentList;
	}
	public void setmCommentList(ArrayList<CommentBean> mCommentList) {
		this.mCommentList = mCommentList;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getSchoolcode() {
		return schoolcode;
	}
	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}
	public String getTeachage() {
		return teachage;
	}
	public void setTeachage(String teachage) {
		this.teachage = teachage;
	}
}
