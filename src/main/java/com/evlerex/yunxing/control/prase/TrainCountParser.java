/*
 * Builds a list of TrainCountBean from a JSON array, one per element, with school code and name,
 * training expense and training time as strings. getResult returns it.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.TrainCountBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class TrainCountParser extends MyBaseJsonParser {
	public TrainCountParser(JSONArray jsonArray) {
		try {

			traincountlist = new ArrayList<TrainCountBean>();
			for(int i=0;i<jsonArray.size();i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				TrainCountBean bean = new TrainCountBean();
				bean.setSchoolcode(getJsonString("schoolcode", obj));
				bean.setSchoolname(getJsonString("schoolname", obj));
				bean.setTrainexpense(getJsonString("trainexpense", obj));
				bean.setTraintime(getJsonString("traintime", obj));
				
				traincountlist.add(bean);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Declared after the constructor but assigned at its start, before jsonArray is read, so a
	 * null array still leaves an empty list for getResult.
	 */
	private ArrayList<TrainCountBean> traincountlist;
	
	@Override
	public Object getResult() {
		return traincountlist;
	}
}
