/*
 * Maps each element of a JSON array of complaints to a SchoolComplainBean holding id, school id
 * and name, content, creation time, status, reply and reply time. getResult returns the list in
 * array order.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.SchoolComplainBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class SchoolComplainParser extends MyBaseJsonParser {
	/**
	 * Initialised at declaration, so the list is non-null even when jsonArray is null and the loop
	 * throws at once. getResult then returns an empty list. A failure mid-array keeps the earlier
	 * beans.
	 */
	private List<SchoolComplainBean> schoolComplainList = new ArrayList<SchoolComplainBean>();

	public SchoolComplainParser(JSONArray jsonArray) {
		try {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				SchoolComplainBean bean = new SchoolComplainBean();
				bean.setContent(getJsonString("content", obj));
				bean.setCreatetime(getJsonString("createtime", obj));
				bean.setId(getJsonString("id", obj));
				bean.setSchoolid(getJsonString("schoolid", obj));
				bean.setSchoolname(getJsonString("schoolname", obj));
				bean.setReply(getJsonString("reply", obj));
				bean.setStatus(getJsonString("status", obj));			
				bean.setReplytime(getJsonString("replytime",obj));
				schoolComplainList.add(bean);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public Object getResult() {
		return schoolComplainList;
	}

}
