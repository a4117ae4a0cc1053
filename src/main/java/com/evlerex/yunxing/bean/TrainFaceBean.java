/*
 * Mutable holder for one trainee's face-recognition and training record: identity and school
 * strings, training and audit status, valid and invalid hour totals for fixed-site, classroom and
 * online training, and three further face-related strings. Getters and setters pass values in and
 * out with no checks or conversion. Most fields start as empty strings, but the two online-hour
 * totals are Double objects with no initializer.
 */
package com.evlerex.yunxing.bean;

/**
 * 人脸识别信息，此类封装了固定地点培训的信息
 */
public class TrainFaceBean {

	/**
	 * String fields default to an empty string, so their getters return null only if null was set.
	 */
	private String idcard = "";
	private String traintype = "";
	private String subject = "";
	private String schoolcode = "";
	private String name = "";
	private String schoolname = "";
	private String trainstatus = "";
	private String auditstatus = "";
	
	/**
	 * The fixed-site and classroom totals are text while the online totals below are numbers, so
	 * combining them means parsing these strings first.
	 */
	private String traintimes="";							//有效培训学时
	private String traininvalidtimes="";					//无效培训学时
	private String trainroomtimes="";						//教室培训有效学时
	private String trainroominvalidtimes="";				//教室培训无效学时
	/**
	 * Unlike the string totals, this field and the next stay null until set, so unboxing either to
	 * a double before its setter has run throws NullPointerException.
	 */
	private Double trainwebtimes;							//线上培训有效学时
	private Double trainwebinvalidtimes;					//线上培训无效学时
	
	private String appfacedata = "";
	private String appfaceid = "";
	private String todaytimes = "";
	
	public String getTodaytimes() {
		return todaytimes;
	}
	public void setTodaytimes(String todaytimes) {
		this.todaytimes = todaytimes;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getTraintype() {
		return traintype;
	}

	public void setTraintype(String traintype) {
		this.traintype = traintype;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getTrainstatus() {
		return trainstatus;
	}

	public void setTrainstatus(String trainstatus) {
		this.trainstatus = trainstatus;
	}

	public String getAuditstatus() {
		return auditstatus;
	}

	public void setAuditstatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}

	public String getTraintimes() {
		return traintimes;
	}

	public void setTraintimes(String traintimes) {
		this.traintimes = traintimes;
	}

	public String getTraininvalidtimes() {
		return traininvalidtimes;
	}

	public void setTraininvalidtimes(String traininvalidtimes) {
		this.traininvalidtimes = traininvalidtimes;
	}

	public String getTrainroomtimes() {
		return trainroomtimes;
	}

	public void setTrainroomtimes(String trainroomtimes) {
		this.trainroomtimes = trainroomtimes;
	}

	public String getTrainroominvalidtimes() {
		return trainroominvalidtimes;
	}

	public void setTrainroominvalidtimes(String trainroominvalidtimes) {
		this.trainroominvalidtimes = trainroominvalidtimes;
	}

	/**
	 * Returns null until setTrainwebtimes has stored a value.
	 */
	public Double getTrainwebtimes() {
		return trainwebtimes;
	}

	public void setTrainwebtimes(Double trainwebtimes) {
		this.trainwebtimes = trainwebtimes;
	}

	/**
	 * Returns null until setTrainwebinvalidtimes has stored a value.
	 */
	public Double getTrainwebinvalidtimes() {
		return trainwebinvalidtimes;
	}

	public void setTrainwebinvalidtimes(Double trainwebinvalidtimes) {
		this.trainwebinvalidtimes = trainwebinvalidtimes;
	}
	public String getAppfacedata() {
		return appfacedata;
	}

	public void setAppfacedata(String appfacedata) {
		this.appfacedata = appfacedata;
	}

	public String getAppfaceid() {
		return appfaceid;
	}

	public void setAppfaceid(String appfaceid) {
		this.appfaceid = appfaceid;
	}

}
