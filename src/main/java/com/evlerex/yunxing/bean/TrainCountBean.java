/*
 * Plain holder pairing a school's name and code with its fixed-site training hours and fee, all
 * kept as strings that start empty and are stored as given.
 */
package com.evlerex.yunxing.bean;

public class TrainCountBean {

	private String schoolname="";		//驾校名称
	/**
	 * Hours and fee are text, so a caller must parse them before any sum or comparison.
	 */
	private String traintime="";		//在固定地点培训的小时数
	private String trainexpense="";		//在固定地点培训的费用
	private String schoolcode="";

	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getTraintime() {
		return traintime;
	}
	public void setTraintime(String traintime) {
		this.traintime = traintime;
	}
	public String getTrainexpense() {
		return trainexpense;
	}
	public void setTrainexpense(String trainexpense) {
		this.trainexpense = trainexpense;
	}
	public String getSchoolcode() {
		return schoolcode;
	}
	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}
	
}
