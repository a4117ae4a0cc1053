/*
 * Holds an app update offer as strings: name, note, a must-update flag, a url and a version. Only
 * the flag and the url have getters.
 */
package com.evlerex.yunxing.bean;

public class UpdateAppBean {

	private String name = "";
	private String note = "";
	/**
	 * The flag is text, not a boolean, and its values are not checked here.
	 */
	private String update_must = "";
	private String url = "";
	private String version = "";

	public void setName(String name) {
		this.name = name;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getUpdate_must() {
		return update_must;
	}
	public void setUpdate_must(String update_must) {
		this.update_must = update_must;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
