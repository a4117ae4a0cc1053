/*
 * Converts each array element into an ExamRoomBean carrying contact details, location, student
 * count, pass rate, distance and image path. The beans are collected in a list that getResult
 * returns.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.ExamRoomBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class ExamRoomListParser extends MyBaseJsonParser {
	
	private ArrayList<ExamRoomBean> examroomlist;

	public ExamRoomListParser(JSONArray respArray) {
		try {
			// Created before respArray is used, so the result is non-null even when respArray is
			// null.
			examroomlist = new ArrayList<ExamRoomBean>();
			for (int i = 0; i < respArray.size(); i++) {
				
				JSONObject respObject = respArray.getJSONObject(i);

				ExamRoomBean examroombean = new ExamRoomBean();							
				
				examroombean.setPhone(getJsonString("phone", respObject));
				examroombean.setAddress(getJsonString("address", respObject));
				examroombean.setStudentnum(getJsonString("studentnum", respObject));
				examroombean.setName(getJsonString("name", respObject));
				examroombean.setExamroomid(getJsonString("examroomid", respObject));
				// Coordinates, pass rate and distance stay strings; any numeric use must parse
				// them.
				examroombean.setLng(getJsonString("lng", respObject));
				examroombean.setPassrate(getJsonString("passrate", respObject));				
				examroombean.setLat(getJsonString("lat", respObject));
				examroombean.setDistance(getJsonString("distance", respObject));
				examroombean.setImgpath(getJsonString("imgpath", respObject));

				// Added only after all ten setters ran. An element that throws ends the loop, and
				// earlier rooms remain.
				examroomlist.add(examroombean);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return examroomlist;
	}

}
