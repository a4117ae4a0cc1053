/*
 * Holds one training item of an order as strings: coach details, licence code, school name, start
 * and end time, class, day and status. Coach id, id, school name and train status have setters but
 * no getters.
 */
package com.evlerex.yunxing.bean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so Java computes one from the class shape, and adding or
 * removing a field changes it.
 */
public class OrderItem implements Serializable {

	private String coachId = "";
	private String coachMobile = "";
	private String coachName = "";
	/**
	 * Times and the day stay as the given text; nothing here parses them or checks that starttime
	 * comes before endtime.
	 */
	private String endtime = "";
	private String id = "";
	private String licenceCode = "";
	private String schoolName = "";
	private String starttime = "";
	private String trainClass = "";
	private String trainDay = "";
	private String trainStatus = "";

	public void setCoachId(String coachId) {
		this.coachId = coachId;
	}
	public String getCoachMobile() {
		return coachMobile;
	}
	public void setCoachMobile(String coachMobile) {
		this.coachMobile = coachMobile;
	}
	public String getCoachName() {
		return coachName;
	}
	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLicenceCode() {
		return licenceCode;
	}
	public void setLicenceCode(String licenceCode) {
		this.licenceCode = licenceCode;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getTrainClass() {
		return trainClass;
	}
	public void setTrainClass(String trainClass) {
		this.trainClass = trainClass;
	}
	public String getTrainDay() {
		return trainDay;
	}
	public void setTrainDay(String trainDay) {
		this.trainDay = trainDay;
	}
	public void setTrainStatus(String trainStatus) {
		this.trainStatus = trainStatus;
	}
}
