/*
 * Holds one location entry with coordinates, distance and statistics as strings. It is
 * serializable, for example so it can travel between screens.
 */
package com.evlerex.yunxing.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the members changes the id that Java derives, and
 * data serialized before the change can no longer be read.
 */
public class ExamRoomBean implements Serializable {

	private String address = "";
	private String distance = "";
	private String examroomid = "";
	private String imgpath = "";
	/**
	 * Coordinates are strings defaulting to "", so map code must parse them and handle the empty
	 * case.
	 */
	private String lat = "";
	private String lng = "";
	private String name = "";
	private String passrate = "";
	private String phone = "";
	private String studentnum = "";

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
	public String getExamroomid() {
		return examroomid;
	}
	public void setExamroomid(String examroomid) {
		this.examroomid = examroomid;
	}
	public String getImgpath() {
		return imgpath;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassrate() {
		return passrate;
	}
	public void setPassrate(String passrate) {
		this.passrate = passrate;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getStudentnum() {
		return studentnum;
	}
	public void setStudentnum(String studentnum) {
		this.studentnum = studentnum;
	}
}
