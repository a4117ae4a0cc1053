/*
 * Holds a set of training totals as strings, together with a per-target breakdown held in the
 * nested TrainGroupByStu objects.
 */
package com.evlerex.yunxing.bean;

import java.util.ArrayList;

public class CoachTrainSumBean {

	private String trainfees = "";
	private String trainfrequencys = "";
	/**
	 * Null until setTrainGroups is called, so readers must check before iterating it.
	 */
	private ArrayList<TrainGroupByStu> trainGroups;
	private String trainmiles = "";
	/**
	 * All the totals are text and default to "", so arithmetic needs parsing and a check for the
	 * empty default.
	 */
	private String traintimesum = "";

	public String getTrainfees() {
		return trainfees;
	}
	public void setTrainfees(String trainfees) {
		this.trainfees = trainfees;
	}
	public String getTrainfrequencys() {
		return trainfrequencys;
	}
	public void setTrainfrequencys(String trainfrequencys) {
		this.trainfrequencys = trainfrequencys;
	}
	public ArrayList<TrainGroupByStu> getTrainGroups() {
		return trainGroups;
	}
	public void setTrainGroups(ArrayList<TrainGroupByStu> trainGroups) {
		this.trainGroups = trainGroups;
	}
	public String getTrainmiles() {
		return trainmiles;
	}
	public void setTrainmiles(String trainmiles) {
		this.trainmiles = trainmiles;
	}
	public String getTraintimesum() {
		return traintimesum;
	}
	public void setTraintimesum(String traintimesum) {
		this.traintimesum = traintimesum;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing CoachTrainSumBean and
	 * is created with outer.new TrainGroupByStu(). A tool that instantiates it reflectively
	 * without an outer instance cannot build it.
	 */
	public class TrainGroupByStu {

		/**
		 * Each row's figures are strings that default to "", just like the outer totals.
		 */
		private String targetid = "";
		private String targetname = "";
		private String trainfee = "";
		private String trainfrequency = "";
		private String trainmile = "";
		private String traintime = "";

		public String getTargetid() {
			return targetid;
		}
		public void setTargetid(String targetid) {
			this.targetid = targetid;
		}
		public String getTargetname() {
			return targetname;
		}
		public void setTargetname(String targetname) {
			this.targetname = targetname;
		}
		public String getTrainfee() {
			return trainfee;
		}
		public void setTrainfee(String trainfee) {
			this.trainfee = trainfee;
		}
		public String getTrainfrequency() {
			return trainfrequency;
		}
		public void setTrainfrequency(String trainfrequency) {
			this.trainfrequency = trainfrequency;
		}
		public String getTrainmile() {
			return trainmile;
		}
		public void setTrainmile(String trainmile) {
			this.trainmile = trainmile;
		}
		public String getTraintime() {
			return traintime;
		}
		public void setTraintime(String traintime) {
			this.traintime = traintime;
		}
	}
}
