/*
 * Holds one training order: its id, pay status, price, school and status as strings, and its items
 * as a list of OrderItem.
 */
package com.evlerex.yunxing.bean;

import java.io.Serializable;
import java.util.List;

public class TrainOrders implements Serializable {

	private String id = "";
	/**
	 * Null until setmOrderItem runs; for Java serialization to succeed, the list given here must
	 * itself be serializable.
	 */
	private List<OrderItem> mOrderItem;
	private String payStatus = "";
	private String price = "";
	private String schoolId = "";
	private String schoolName = "";
	private String trainStatus = "";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Accessor names follow the field name, hence getmOrderItem and setmOrderItem.
	 */
	public List<OrderItem> getmOrderItem() {
		return mOrderItem;
	}
	public void setmOrderItem(List<OrderItem> mOrderItem) {
		this.mOrderItem = mOrderItem;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public void setTrainStatus(String trainStatus) {
		this.trainStatus = trainStatus;
	}
}
