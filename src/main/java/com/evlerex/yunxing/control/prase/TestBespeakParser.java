/*
 * Turns a JSON array of exam bookings into OrderExamHisBean entries with subject, exam room, exam
 * time, status, examiner, examorderid and score, all kept as strings. getResult returns the list.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.OrderExamHisBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class TestBespeakParser extends MyBaseJsonParser {
	private ArrayList<OrderExamHisBean> testBespeak_list;

	public TestBespeakParser(JSONArray jsonArray) {
		try {
			testBespeak_list = new ArrayList<OrderExamHisBean>();

			// The catch sits outside the loop, so an element that fails to parse stops the loop
			// there. The list keeps only the beans added before it.
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);

				OrderExamHisBean bean = new OrderExamHisBean();
				
				bean.setSubject(getJsonString("subject", obj));
				bean.setExamroom(getJsonString("examroom", obj));
				bean.setExamtime(getJsonString("examtime", obj));
				bean.setStatus(getJsonString("status", obj));				
				bean.setExamer(getJsonString("examer", obj));
				bean.setExamorderid(getJsonString("examorderid", obj));
				bean.setScore(getJsonString("score", obj));

				testBespeak_list.add(bean);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Object getResult() {
		return testBespeak_list;
	}
}
