/*
 * Carries a group of address strings as plain properties, with no logic beyond getting and setting
 * them.
 */
package com.evlerex.yunxing.bean;

public class AllUrlBean {

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until a
	 * setter stores null. Values are kept exactly as given, with no trimming or format checking.
	 */
	private String menuNotice = "";
	private String newmenmian = "";
	private String newRemoteTrain = "";
	private String oldmenmian = "";
	private String oldRemoteTrain = "";
	private String paySet = "";

	public String getMenuNotice() {
		return menuNotice;
	}
	public void setMenuNotice(String menuNotice) {
		this.menuNotice = menuNotice;
	}
	public String getNewmenmian() {
		return newmenmian;
	}
	public void setNewmenmian(String newmenmian) {
		this.newmenmian = newmenmian;
	}
	public String getNewRemoteTrain() {
		return newRemoteTrain;
	}
	public void setNewRemoteTrain(String newRemoteTrain) {
		this.newRemoteTrain = newRemoteTrain;
	}
	public String getOldmenmian() {
		return oldmenmian;
	}
	public void setOldmenmian(String oldmenmian) {
		this.oldmenmian = oldmenmian;
	}
	public String getOldRemoteTrain() {
		return oldRemoteTrain;
	}
	public void setOldRemoteTrain(String oldRemoteTrain) {
		this.oldRemoteTrain = oldRemoteTrain;
	}
	public String getPaySet() {
		return paySet;
	}
	public void setPaySet(String paySet) {
		this.paySet = paySet;
	}
}
