/*
 * Holds one complaint record as plain string properties, with every field defaulting to "".
 */
package com.evlerex.yunxing.bean;

public class ExamComplainBean {

	/**
	 * The underscored names are part of the getter and setter names, as in getComplaint_desc.
	 * Renaming a field changes its accessors too.
	 */
	private String complaint_desc = "";
	private String complaint_time = "";
	private String examgroundname = "";
	private String kscx = "";
	private String ksrq = "";
	private String studentname = "";
	private String subject = "";
	private String zt = "";

	public String getComplaint_desc() {
		return complaint_desc;
	}
	public void setComplaint_desc(String complaint_desc) {
		this.complaint_desc = complaint_desc;
	}
	public String getComplaint_time() {
		return complaint_time;
	}
	public void setComplaint_time(String complaint_time) {
		this.complaint_time = complaint_time;
	}
	public String getExamgroundname() {
		return examgroundname;
	}
	public void setExamgroundname(String examgroundname) {
		this.examgroundname = examgroundname;
	}
	public String getKscx() {
		return kscx;
	}
	public void setKscx(String kscx) {
		this.kscx = kscx;
	}
	public String getKsrq() {
		return ksrq;
	}
	public void setKsrq(String ksrq) {
		this.ksrq = ksrq;
	}
	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * zt and studentname have setters but no getters in this class.
	 */
	public void setZt(String zt) {
		this.zt = zt;
	}
}
