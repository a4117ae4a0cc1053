/*
 * Holds one training session's data as strings that start empty: start and end time, face id, id
 * card, item code, photo id, subject, train id and train times.
 */
package com.evlerex.yunxing.bean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so Java computes one from the fields, and any field
 * change alters it.
 */
public class TrainScoreBean implements Serializable {

	/**
	 * Start and end times are neither parsed nor compared here.
	 */
	private String endtime = "";
	private String faceid = "";
	private String idcard = "";
	private String itemcode = "";
	private String photoid = "";
	private String starttime = "";
	private String subject = "";
	private String trainid = "";
	/**
	 * traintimes is text like every other field, so any arithmetic on it needs a parse first.
	 */
	private String traintimes = "";

	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getFaceid() {
		return faceid;
	}
	public void setFaceid(String faceid) {
		this.faceid = faceid;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getItemcode() {
		return itemcode;
	}
	public void setItemcode(String itemcode) {
		this.itemcode = itemcode;
	}
	public String getPhotoid() {
		return photoid;
	}
	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getTrainid() {
		return trainid;
	}
	public void setTrainid(String trainid) {
		this.trainid = trainid;
	}
	public String getTraintimes() {
		return traintimes;
	}
	public void setTraintimes(String traintimes) {
		this.traintimes = traintimes;
	}
}
