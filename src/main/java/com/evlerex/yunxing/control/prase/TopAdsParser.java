/*
 * Parses a JSON array into TopAds objects. Each holds an id, three image urls keyed imageurl_320,
 * imageurl_640 and imageurl_960, two kefutel numbers and a weburl. The count is then logged and
 * getResult returns the list.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.bean.TopAds;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class TopAdsParser extends MyBaseJsonParser {
	private List<TopAds> topAdsList = null;

	public TopAdsParser(JSONArray jsonArray) {
		try {
			topAdsList = new ArrayList<TopAds>();
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				TopAds ta = new TopAds();
				ta.setId(getJsonString("id", obj));
				ta.setImageurl_320(getJsonString("imageurl_320", obj));
				ta.setImageurl_640(getJsonString("imageurl_640", obj));
				ta.setImageurl_960(getJsonString("imageurl_960", obj));
				ta.setKefutel1(getJsonString("kefutel1", obj));
				ta.setKefutel2(getJsonString("kefutel2", obj));
				ta.setWeburl(getJsonString("weburl", obj));
				topAdsList.add(ta);
			}
			// Reached only if every element parsed. A failure jumps to the catch, which prints the
			// stack trace instead of ignoring the error silently as the other parsers here do.
			MyLog.v("yunxing", "解析完成长度为："+topAdsList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public Object getResult() {
		return topAdsList;
	}

}
