/*
 * Builds a list of FoundSchoolBean from a JSON array of schools. It copies address, distance, lat
 * and lon, level, school code and name, phone, studentnum, trainnum, traintime and image paths as
 * strings. getResult returns the list built in the constructor.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class SchoolParse extends MyBaseJsonParser {
	private List<FoundSchoolBean> schoollist = null;

	public SchoolParse(JSONArray jsonArray) {
		try {

			schoollist = new ArrayList<FoundSchoolBean>();
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				FoundSchoolBean bean = new FoundSchoolBean();

				bean.setAddress(getJsonString("address", obj));
				bean.setDistance(getJsonString("distance", obj));
				bean.setInternetpath(getJsonString("internetpath", obj));
				bean.setLat(getJsonString("lat", obj));
				bean.setLon(getJsonString("lon", obj));
				bean.setLevel(getJsonString("level", obj));
				bean.setSchoolcode(getJsonString("schoolcode", obj));
				bean.setSchoolname(getJsonString("schoolname", obj));
				bean.setPhone(getJsonString("phone", obj));
				bean.setStudentnum(getJsonString("studentnum", obj));
				bean.setTrainnum(getJsonString("trainnum", obj));
				bean.setTraintime(getJsonString("traintime", obj));

				// Only picture is rewritten: its raw value is appended to a fixed site address
				// prefix, so the bean holds a full address. imgpath and internetpath are kept
				// exactly as received.
				bean.setPicture("http://www.driving-school.example/"
						+ getJsonString("picture", obj));
				bean.setImgpath(getJsonString("imgpath", obj));
				schoollist.add(bean);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public Object getResult() {
		return schoollist;
	}

}
