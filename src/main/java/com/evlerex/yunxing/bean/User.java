/*
 * Holds a user's profile strings and a map from fixed string keys to AppBean role entries.
 * getStuApp and getCoachApp read that map under two different keys and turn a missing map into
 * null, so callers need one null check instead of two.
 */
package com.evlerex.yunxing.bean;

import java.util.Map;

public class User {

	private String email = "";
	private String flag = "";
	private String icard = "";
	private String moreschool = "";
	private String name = "";
	private String order = "";
	private String phone = "";
	private String sex = "";
	private String uid = "";
	private String username = "";
	/**
	 * Null until setUserapps runs; the two role getters below handle that case.
	 */
	private Map<String,AppBean> userapps;

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getIcard() {
		return icard;
	}
	public void setIcard(String icard) {
		this.icard = icard;
	}
	public String getMoreschool() {
		return moreschool;
	}
	public void setMoreschool(String moreschool) {
		this.moreschool = moreschool;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Map<String,AppBean> getUserapps() {
		return userapps;
	}
	public void setUserapps(Map<String,AppBean> userapps) {
		this.userapps = userapps;
	}

	// The student / coach role, or null when the user lacks it.
	public AppBean getStuApp() {
		// Returns null both when the map is absent and when it has no entry for this key; for
		// example, a map holding only the coach key gives null here.
		return userapps == null ? null : userapps.get("app01_nm");
	}
	/**
	 * Same lookup under the other key, so a map holding both keys yields both roles.
	 */
	public AppBean getCoachApp() {
		return userapps == null ? null : userapps.get("app02_nm");
	}
}
