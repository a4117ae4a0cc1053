/*
 * Holds one purchase record as plain string properties, covering buyer, seller, amounts and trade
 * status.
 */
package com.evlerex.yunxing.bean;

public class HoursBusinessHisBean {

	/**
	 * Quantities and money fields such as amount, price, discount, pay_fee and total_fee are
	 * strings defaulting to "", so sums or comparisons need parsing and a check for the empty
	 * value.
	 */
	private String amount = "";
	private String buyer = "";
	private String buyer_id = "";
	private String buyer_type = "";
	private String create_time = "";
	private String description = "";
	private String discount = "";
	private String id = "";
	private String pay_fee = "";
	private String pay_type = "";
	private String price = "";
	private String school_id = "";
	private String seller = "";
	private String seller_id = "";
	private String total_fee = "";
	/**
	 * The status is stored as text exactly as received, so checks against it are plain string
	 * comparisons.
	 */
	private String trade_status = "";

	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBuyer() {
		return buyer;
	}
	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}
	/**
	 * Several fields, such as buyer_id, seller and total_fee, have setters but no getters in this
	 * class.
	 */
	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}
	public void setBuyer_type(String buyer_type) {
		this.buyer_type = buyer_type;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPay_fee() {
		return pay_fee;
	}
	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getTrade_status() {
		return trade_status;
	}
	public void setTrade_status(String trade_status) {
		this.trade_status = trade_status;
	}
}
