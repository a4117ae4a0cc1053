/*
 * Converts each array element into an ExamDutyBean with two counts, a plan code and a time, and
 * collects them in a list.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.ExamDutyBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class ExamDutyParser extends MyBaseJsonParser {
	
	private ArrayList<ExamDutyBean> examdutylist;

	public ExamDutyParser(JSONArray respArray) {
		try {
			// Created before respArray is touched, so getResult returns a list even if respArray
			// is null.
			examdutylist = new ArrayList<ExamDutyBean>();
			for (int i = 0; i < respArray.size(); i++) {
				
				JSONObject respObject = respArray.getJSONObject(i);

				ExamDutyBean examdutybean = new ExamDutyBean();								
				
				// The counts stay strings; this parser does no numeric parsing.
				examdutybean.setAlreadycount(getJsonString("alreadycount", respObject));
				examdutybean.setExamineecount(getJsonString("examineecount", respObject));
				examdutybean.setExamplancode(getJsonString("examplancode", respObject));
				examdutybean.setExamtime(getJsonString("examtime", respObject));
				

				// List order follows the JSON array order.
				examdutylist.add(examdutybean);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return examdutylist;
	}

}
