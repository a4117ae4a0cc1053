/*
 * Holds one school entry found in a search, with its location, contact details and counts as
 * strings. It is serializable, for example so it can be passed between screens.
 */
package com.evlerex.yunxing.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the members changes the id that Java derives, and
 * data serialized before the change can no longer be read.
 */
public class FoundSchoolBean implements Serializable {

	private String address = "";
	/**
	 * The distance is kept as text exactly as received, so sorting by it needs parsing, and ""
	 * means it was never set.
	 */
	private String distance = "";
	private String imgpath = "";
	private String internetpath = "";
	/**
	 * Latitude and lon are strings defaulting to "", so they must be parsed into numbers before
	 * use on a map.
	 */
	private String lat = "";
	private String level = "";
	private String lon = "";
	private String phone = "";
	private String picture = "";
	private String schoolcode = "";
	private String schoolname = "";
	private String studentnum = "";
	private String trainnum = "";
	private String traintime = "";

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getImgpath() {
		return imgpath;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
	/**
	 * internetpath can be set but has no getter in this class.
	 */
	public void setInternetpath(String internetpath) {
		this.internetpath = internetpath;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getSchoolcode() {
		return schoolcode;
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
	public String getStudentnum() {
		return studentnum;
	}
	public void setStudentnum(String studentnum) {
		this.studentnum = studentnum;
	}
	public String getTrainnum() {
		return trainnum;
	}
	public void setTrainnum(String trainnum) {
		this.trainnum = trainnum;
	}
	public String getTraintime() {
		return traintime;
	}
	public void setTraintime(String traintime) {
		this.traintime = traintime;
	}
}
