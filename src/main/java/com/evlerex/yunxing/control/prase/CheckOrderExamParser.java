/*
 * Turns a JSON array of objects into a list of string maps, copying every key of each object
 * through getJsonString, and hands that list back from getResult.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 考官待审核考试列表(605)，每项的字段原样放入HashMap
 */
public class CheckOrderExamParser extends MyBaseJsonParser {
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public CheckOrderExamParser(JSONArray jsonArray) {
		// Any exception, including one from a null array, stops parsing; objects already added
		// stay in the list, and a failure on the first leaves it empty.
		try {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				HashMap<String, String> item = new HashMap<String, String>();
				for (String key : obj.keySet()) {
					item.put(key, getJsonString(key, obj));
				}
				list.add(item);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Object getResult() {
		return list;
	}
}
