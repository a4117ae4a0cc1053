/*
 * Plain holder for one fixed-site training entry: hours, fee and coach, each a string that starts
 * empty and is stored by its setter without parsing or checks.
 */
package com.evlerex.yunxing.bean;

/**
 * 固定地点培训详情条目
 */
public class TrainDetailBean {

	private String traintime="";		//在固定地点培训的小时数
	private String trainexpense="";		//在固定地点培训的费用
	private String coachname="";		//教练
	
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
	public String getCoachname() {
		return coachname;
	}
	public void setCoachname(String coachname) {
		this.coachname = coachname;
	}
	
}
