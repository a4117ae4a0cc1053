/*
 * Holds a price and a train time as two ints, both 0 until set and reached only through plain
 * getters and setters.
 */
package com.evlerex.yunxing.bean;

public class HoursPriceBean {

	private int price;
	private int traintime;

	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getTraintime() {
		return traintime;
	}
	public void setTraintime(int traintime) {
		this.traintime = traintime;
	}
}
