/*
 * Builds a list of MyOrderExamBeen from a JSON array, one per element, reading orderid, status,
 * subject and exam_time as strings. getResult returns the list built in the constructor.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.MyOrderExamBeen;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class MyOrderExamParser extends MyBaseJsonParser {
	private List<MyOrderExamBeen> examOrderList = null;

	public MyOrderExamParser(JSONArray jsonArray) {
		try {

			examOrderList = new ArrayList<MyOrderExamBeen>();
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				MyOrderExamBeen examOrder = new MyOrderExamBeen();
				// JSON keys and setter names differ here: orderid feeds setOrderID and exam_time
				// feeds setTime.
				examOrder.setOrderID(getJsonString("orderid", obj));
				examOrder.setStatus(getJsonString("status", obj));
				examOrder.setSubject(getJsonString("subject", obj));
				examOrder.setTime(getJsonString("exam_time", obj));
				examOrderList.add(examOrder);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public Object getResult() {
		return examOrderList;
	}
}
