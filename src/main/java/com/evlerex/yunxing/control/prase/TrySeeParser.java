/*
 * Reads a single url string from the first object of the JSON array and returns it from getResult;
 * an empty array or any error leaves it null.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class TrySeeParser  extends MyBaseJsonParser{

	private String url = null;
	
	public TrySeeParser(JSONArray json){
		try {
			JSONObject jsObj = json.getJSONObject(0);
			url = getJsonString("url", jsObj);
		} catch (Exception e) {

		}
	}
	@Override
	public Object getResult() {
		return url;
	}

}
