/*
 * Maps each array element to an ExamComplainBean holding complaint, exam and student fields. The
 * beans are collected in a list that getResult returns.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.ExamComplainBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class ExamComplainParser extends MyBaseJsonParser {

	/**
	 * Initialised at declaration. If respArray is null, size() throws, the exception is caught,
	 * and getResult returns this empty list.
	 */
	private List<ExamComplainBean> examComplainList = new ArrayList<ExamComplainBean>();

	public ExamComplainParser(JSONArray respArray) {
		try {
			for (int i = 0; i < respArray.size(); i++) {
				
				JSONObject respObject = respArray.getJSONObject(i);
				
				ExamComplainBean bean = new ExamComplainBean();

				// All eight fields are kept as raw strings; no conversion happens in this parser.
				bean.setComplaint_desc(getJsonString("complaint_desc", respObject));
				bean.setComplaint_time(getJsonString("complaint_time", respObject));
				bean.setKscx(getJsonString("kscx", respObject));
				bean.setKsrq(getJsonString("ksrq", respObject));
				bean.setStudentname(getJsonString("studentname", respObject));
				bean.setSubject(getJsonString("subject", respObject));
				bean.setZt(getJsonString("zt", respObject));
				bean.setExamgroundname(getJsonString("examgroundname", respObject));
				
				// Appended only after all setters succeed. An element that throws ends the loop,
				// and earlier entries remain.
				examComplainList.add(bean);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return examComplainList;
	}

}
