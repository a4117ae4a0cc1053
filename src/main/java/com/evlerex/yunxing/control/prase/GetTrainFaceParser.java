/*
 * Reads the first array element into a TrainFaceBean describing a learner's identity, school,
 * training and audit status, training time counts and face data. Most fields are copied as
 * strings; the two web-training counts go through the double helper.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.TrainFaceBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class GetTrainFaceParser extends MyBaseJsonParser {

	private TrainFaceBean trainFaceBean = null;

	public GetTrainFaceParser(JSONArray respArray) {
		try {

			// Created before the size check, so an empty array yields a bean on which no setter
			// ran, rather than null as in ExamCommentParser.
			trainFaceBean = new TrainFaceBean();

			// Only index 0 is read; further elements are ignored.
			if(respArray.size() > 0){
				JSONObject respObject = respArray.getJSONObject(0);

				trainFaceBean.setIdcard(getJsonString("idcard", respObject));
				trainFaceBean.setTraintype(getJsonString("traintype", respObject));
				trainFaceBean.setSubject(getJsonString("subject", respObject));
				
				trainFaceBean.setSchoolcode(getJsonString("schoolcode", respObject));
				trainFaceBean.setName(getJsonString("name", respObject));		
				trainFaceBean.setSchoolname(getJsonString("schoolname", respObject));
				trainFaceBean.setTrainstatus(getJsonString("trainstatus", respObject));
				trainFaceBean.setAuditstatus(getJsonString("auditstatus", respObject));
				
				// These four counts stay strings, unlike the two web counts below.
				trainFaceBean.setTraintimes(getJsonString("traintimes", respObject));
				trainFaceBean.setTraininvalidtimes(getJsonString("traininvalidtimes", respObject));
				trainFaceBean.setTrainroomtimes(getJsonString("trainroomtimes", respObject));
				trainFaceBean.setTrainroominvalidtimes(getJsonString("trainroominvalidtimes", respObject));
				
				// These are the only fields parsed to numbers; an empty or non-numeric value gives 0.
				trainFaceBean.setTrainwebtimes(getJsonDouble("trainwebtimes", respObject));
				trainFaceBean.setTrainwebinvalidtimes(getJsonDouble("trainwebinvalidtimes", respObject));		
				
				// Face data and face id are copied as received, with no decoding.
				trainFaceBean.setAppfacedata(getJsonString("appfacedata", respObject));
				trainFaceBean.setAppfaceid(getJsonString("appfaceid", respObject));
				trainFaceBean.setTodaytimes(getJsonString("todaytimes", respObject));
				
				
			}

		} catch (Exception e) {
		}

	}

	/**
	 * The declared type is Object, so callers cast to TrainFaceBean.
	 */
	@Override
	public Object getResult() {
		return trainFaceBean;
	}

}
