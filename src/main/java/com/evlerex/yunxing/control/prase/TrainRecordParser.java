package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.TrainRecord;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class TrainRecordParser extends MyBaseJsonParser{
	
	private List<TrainRecord> typelist = null;
	/**
	 * The JSON keys do not always match the setter names. "coach_id" and "coach_name" use
	 * underscores, and the others are all lowercase.
	 */
	public TrainRecordParser(JSONArray json){
		try {
			
			// Created before the loop, so a null or failing array gives an empty or partial list,
			// not null.
			typelist = new ArrayList<TrainRecord>();
			for (int i = 0; i < json.size(); i++) {
				JSONObject jsObj = json.getJSONObject(i);
				TrainRecord type = new TrainRecord();
				type.setEndTime(getJsonString("endtime", jsObj));
				type.setCoach_id(getJsonString("coach_id", jsObj));
				type.setStartTime(getJsonString("starttime", jsObj));
				type.setStudentMobile(getJsonString("studentmobile", jsObj));
				// status is read as an int, unlike every other field here.
				type.setStatus(getJsonInt("status", jsObj));
				type.setOrderID(getJsonString("orderid", jsObj));
				type.setDate(getJsonString("date", jsObj));
				type.setStudentName(getJsonString("studentname", jsObj));
				type.setStudentID(getJsonString("studentid", jsObj));
				type.setCoachName(getJsonString("coach_name", jsObj));
				typelist.add(type);
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public Object getResult() {
		return typelist;
	}
}
