/*
 * Holds two lists. One holds the available order types, each an id and a name. The other holds
 * past training types, each naming classroom, coach, order type, school and subject. Both element
 * types are inner classes of this bean.
 */
package com.evlerex.yunxing.bean;

import java.util.List;

public class OrderTypeBean {

	/**
	 * Neither list has an initializer, so both getters return null until the matching setter has
	 * run.
	 */
	private List<OrderType> orderTypes;
	private List<TrainTypeHis> trainTypesHisList;

	public List<OrderType> getOrderTypes() {
		return orderTypes;
	}
	public void setOrderTypes(List<OrderType> orderTypes) {
		this.orderTypes = orderTypes;
	}
	public List<TrainTypeHis> getTrainTypesHisList() {
		return trainTypesHisList;
	}
	public void setTrainTypesHisList(List<TrainTypeHis> trainTypesHisList) {
		this.trainTypesHisList = trainTypesHisList;
	}

	/**
	 * Non-static inner class: creating an OrderType needs an enclosing OrderTypeBean instance, and
	 * the same holds for TrainTypeHis.
	 */
	public class OrderType {

		private String typeid = "";
		private String typename = "";

		public String getTypeid() {
			return typeid;
		}
		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}
		public String getTypename() {
			return typename;
		}
		public void setTypename(String typename) {
			this.typename = typename;
		}
	}

	/**
	 * Stores each id next to its display name, such as classroomid with classroomname and coachid
	 * with coachname; nothing here checks that a pair matches.
	 */
	public class TrainTypeHis {

		private String classroomid = "";
		private String classroomname = "";
		private String coachid = "";
		private String coachname = "";
		private String ordertypeid = "";
		private String ordertypename = "";
		/**
		 * schoolcode is paired with schoolname, where the other pairs use an id field.
		 */
		private String schoolcode = "";
		private String schoolname = "";
		private String subject = "";

		public String getClassroomid() {
			return classroomid;
		}
		public void setClassroomid(String classroomid) {
			this.classroomid = classroomid;
		}
		public String getClassroomname() {
			return classroomname;
		}
		public void setClassroomname(String classroomname) {
			this.classroomname = classroomname;
		}
		public String getCoachid() {
			return coachid;
		}
		public void setCoachid(String coachid) {
			this.coachid = coachid;
		}
		public String getCoachname() {
			return coachname;
		}
		public void setCoachname(String coachname) {
			this.coachname = coachname;
		}
		public String getOrdertypeid() {
			return ordertypeid;
		}
		public void setOrdertypeid(String ordertypeid) {
			this.ordertypeid = ordertypeid;
		}
		public String getOrdertypename() {
			return ordertypename;
		}
		public void setOrdertypename(String ordertypename) {
			this.ordertypename = ordertypename;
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
		public String getSubject() {
			return subject;
		}
		public void setSubject(String subject) {
			this.subject = subject;
		}
	}
}
