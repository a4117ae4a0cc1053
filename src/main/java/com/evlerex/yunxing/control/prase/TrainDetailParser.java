/*
 * Maps each JSON element to a TrainDetailBean holding coach name, training expense and training
 * time as strings. getResult returns the list built in the constructor.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.TrainDetailBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class TrainDetailParser extends MyBaseJsonParser {
	public TrainDetailParser(JSONArray jsonArray) {
		try {
			train_detail_list = new ArrayList<TrainDetailBean>();
			
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);

				TrainDetailBean detailBean = new TrainDetailBean();
				detailBean.setCoachname(getJsonString("coachname", obj));
				detailBean.setTrainexpense(getJsonString("trainexpense", obj));
				detailBean.setTraintime(getJsonString("traintime", obj));

				train_detail_list.add(detailBean);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Assigned first in the constructor, before jsonArray is read, so getResult returns at least
	 * an empty list.
	 */
	private ArrayList<TrainDetailBean> train_detail_list;
	
	@Override
	public Object getResult() {
		return train_detail_list;
	}

}
