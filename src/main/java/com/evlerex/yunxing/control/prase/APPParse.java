/*
 * Reads the first element of a JSON array into an AppBean holding sid and skey, which getResult
 * then hands back.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.AppBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class APPParse extends MyBaseJsonParser {

	private AppBean app = null;

	public APPParse(JSONArray respArray) {
		try {

			// Only index 0 is read. An empty array throws here and the exception is caught, so app
			// stays null.
			JSONObject respObject = respArray.getJSONObject(0);

			app = new AppBean();
			app.setSid(getJsonString("sid", respObject));
			app.setSkey(getJsonString("skey", respObject));

		} catch (Exception e) {
		}
	}

	/**
	 * The declared type is Object, so callers must cast the result to AppBean.
	 */
	@Override
	public Object getResult() {
		return app;
	}

}
