/*
 * Holds one app's descriptive and identifying fields as plain properties. Some fields have setters
 * but no getters, so in this class they can be written but not read.
 */
package com.evlerex.yunxing.bean;

public class AppBean {

	/**
	 * String fields default to "", so getters return "" instead of null until a setter is called
	 * with null.
	 */
	private String appcode = "";
	private String appname = "";
	private String auth = "";
	private String durl = "";
	/**
	 * As an int this defaults to 0, which is never a valid Android resource id, until
	 * setIconDrawable supplies one.
	 */
	private int iconDrawable;
	private String licence = "";
	private String recordcode = "";
	private String schoolcode = "";
	private String schoolname = "";
	private String sid = "";
	private String skey = "";
	private String syscode = "";
	private String weburl = "";

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public void setDurl(String durl) {
		this.durl = durl;
	}
	public int getIconDrawable() {
		return iconDrawable;
	}
	public void setIconDrawable(int iconDrawable) {
		this.iconDrawable = iconDrawable;
	}
	public String getLicence() {
		return licence;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public void setRecordcode(String recordcode) {
		this.recordcode = recordcode;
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
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public void setSyscode(String syscode) {
		this.syscode = syscode;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
}
