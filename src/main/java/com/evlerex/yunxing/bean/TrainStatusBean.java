/*
 * Holds a student's training progress for one subject. Available, classroom, distance and study
 * times, distance, status and submit time are strings. Per-type entries sit in a list of the
 * nested Studytype class. Each Studytype carries a name, passed and studied values, and a time.
 */
package com.evlerex.yunxing.bean;

import java.util.ArrayList;

public class TrainStatusBean {

	private String availtime = "";
	private String classroomtime = "";
	/**
	 * Distance and the time fields are kept as text; no unit or number parsing happens in this
	 * class.
	 */
	private String distance = "";
	private String distancetime = "";
	private String status = "";
	private String studytime = "";
	/**
	 * Null until setStudytypes runs, so it must be checked before iterating; the string fields
	 * instead start empty.
	 */
	private ArrayList<Studytype> studytypes;
	private String subject = "";
	private String submitTime = "";

	public String getAvailtime() {
		return availtime;
	}
	public void setAvailtime(String availtime) {
		this.availtime = availtime;
	}
	public String getClassroomtime() {
		return classroomtime;
	}
	public void setClassroomtime(String classroomtime) {
		this.classroomtime = classroomtime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDistancetime() {
		return distancetime;
	}
	public void setDistancetime(String distancetime) {
		this.distancetime = distancetime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStudytime() {
		return studytime;
	}
	public void setStudytime(String studytime) {
		this.studytime = studytime;
	}
	public ArrayList<Studytype> getStudytypes() {
		return studytypes;
	}
	public void setStudytypes(ArrayList<Studytype> studytypes) {
		this.studytypes = studytypes;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSubmitTime() {
		return submitTime;
	}
	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	/**
	 * Non-static inner class, so each Studytype is created through an enclosing TrainStatusBean
	 * instance.
	 */
	public class Studytype {

		private String name = "";
		/**
		 * passed and studied are strings, not booleans, so their meaning depends on the text the
		 * reader compares against.
		 */
		private String passed = "";
		private String studied = "";
		private String time = "";

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPassed() {
			return passed;
		}
		public void setPassed(String passed) {
			this.passed = passed;
		}
		public String getStudied() {
			return studied;
		}
		public void setStudied(String studied) {
			this.studied = studied;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
	}
}
