/*
 * Groups a coach with that coach's schedule: a list of days, each holding a list of duties. Both
 * nested types are inner classes, so creating them requires an enclosing DutyListBean.
 */
package com.evlerex.yunxing.bean;

import java.util.ArrayList;

public class DutyListBean {

	private Coach coach;
	/**
	 * Null until setWorkDayList is called. Each WorkDay's dutyList, by contrast, starts as an
	 * empty list.
	 */
	private ArrayList<WorkDay> workDayList;

	public Coach getCoach() {
		return coach;
	}
	public void setCoach(Coach coach) {
		this.coach = coach;
	}
	public ArrayList<WorkDay> getWorkDayList() {
		return workDayList;
	}
	public void setWorkDayList(ArrayList<WorkDay> workDayList) {
		this.workDayList = workDayList;
	}

	/**
	 * A non-static inner class, so it is created with outer.new Duty(). Price, remaining amount
	 * and times are all strings that default to "" and must be parsed before numeric use.
	 */
	public class Duty {

		private String date = "";
		private String dutyid = "";
		private String endtime = "";
		private String licenceCode = "";
		private String onlinePay = "";
		private String price = "";
		private String remainAmount = "";
		private String schoolName = "";
		private String starttime = "";
		private String subject = "";

		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getDutyid() {
			return dutyid;
		}
		public void setDutyid(String dutyid) {
			this.dutyid = dutyid;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		public String getLicenceCode() {
			return licenceCode;
		}
		public void setLicenceCode(String licenceCode) {
			this.licenceCode = licenceCode;
		}
		public String getOnlinePay() {
			return onlinePay;
		}
		public void setOnlinePay(String onlinePay) {
			this.onlinePay = onlinePay;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getRemainAmount() {
			return remainAmount;
		}
		public void setRemainAmount(String remainAmount) {
			this.remainAmount = remainAmount;
		}
		public String getSchoolName() {
			return schoolName;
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
		public String getSubject() {
			return subject;
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
	}

	/**
	 * Also a non-static inner class, so it needs an enclosing DutyListBean instance.
	 */
	public class WorkDay {

		private String date = "";
		/**
		 * Starts as an empty list, so getDutyList is non-null unless a caller stores null through
		 * setDutyList.
		 */
		private ArrayList<Duty> dutyList = new ArrayList<Duty>();
		private String subject = "";

		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public ArrayList<Duty> getDutyList() {
			return dutyList;
		}
		public void setDutyList(ArrayList<Duty> dutyList) {
			this.dutyList = dutyList;
		}
		public String getSubject() {
			return subject;
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
	}
}
