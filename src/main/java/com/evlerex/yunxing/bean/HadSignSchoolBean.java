/*
 * Holds one record of a school sign-up as four plain string properties.
 */
package com.evlerex.yunxing.bean;

public class HadSignSchoolBean {

	private String licence = "";
	private String phone = "";
	/**
	 * regdate is kept as raw text, so any date handling must parse it and cope with the default
	 * "".
	 */
	private String regdate = "";
	private String schoolname = "";

	public String getLicence() {
		return licence;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRegdate() {
		return regdate;
	}
	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
}
