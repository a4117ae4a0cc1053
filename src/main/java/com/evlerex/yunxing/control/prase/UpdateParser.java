/*
 * Reads app-update details (name, note, update_must, url, version) from the first element of a
 * JSON array into one UpdateAppBean returned by getResult.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.UpdateAppBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class UpdateParser extends MyBaseJsonParser {

	private UpdateAppBean upBean = null;

	public UpdateParser(JSONArray json) {
		try {
			// The bean is created only after the first element is fetched, so an empty array
			// leaves the result null rather than an empty bean.
			JSONObject jsObj = json.getJSONObject(0);
			upBean = new UpdateAppBean();
			upBean.setName(getJsonString("name", jsObj));
			upBean.setNote(getJsonString("note", jsObj));
			upBean.setUpdate_must(getJsonString("update_must", jsObj));
			upBean.setUrl(getJsonString("url", jsObj));
			upBean.setVersion(getJsonString("version", jsObj));
		} catch (Exception e) {

		}
	}

	@Override
	public Object getResult() {
		return upBean;
	}

}
