/*
 * Parses test results: each array element becomes a MyTestBean with subject, date, result and
 * score. Each bean also gets a list of TestStatus entries read from that element's own detail
 * array. getResult returns the outer list in array order.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.MyTestBean;
import com.evlerex.yunxing.bean.MyTestBean.TestStatus;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;

public class MyTestParser extends MyBaseJsonParser {

	private ArrayList<MyTestBean> myTestlist;
	public MyTestParser(JSONArray jsonArray) {
		try {
			myTestlist = new ArrayList<MyTestBean>();
			
			for(int i=0;i<jsonArray.size();i++){
				
				JSONObject obj = jsonArray.getJSONObject(i);
				MyTestBean bean = new MyTestBean();
				bean.setSubject(getJsonString("subject", obj));
				bean.setDate(getJsonString("date", obj));
				bean.setResult(getJsonString("result", obj));
				bean.setScore(getJsonString("score", obj));
				
				ArrayList<TestStatus> statuslist = new ArrayList<MyTestBean.TestStatus>();
				// The inner try isolates the detail array. A missing or malformed detail still
				// lets the outer bean be added, with whatever statuses were read before the
				// failure.
				try {
					JSONArray statusarray = obj.getJSONArray("detail");
					for(int m=0; m<statusarray.size(); m++){
						JSONObject statusObj = statusarray.getJSONObject(m);
						// TestStatus is an inner class, so each status needs an enclosing
						// MyTestBean instance. A fresh one is made for each status rather than
						// using bean.
						MyTestBean tbean = new MyTestBean();
						TestStatus status = tbean.new TestStatus();
						status.setTypename(getJsonString("typename", statusObj));
						status.setIfpassed(getJsonString("ifpassed", statusObj));
						statuslist.add(status);
					}
				} catch (Exception e) {
				}
				bean.setTestStatus(statuslist);
				
				myTestlist.add(bean);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public Object getResult() {
		return myTestlist;
	}

}
