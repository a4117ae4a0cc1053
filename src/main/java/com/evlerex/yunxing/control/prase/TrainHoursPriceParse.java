/*
 * Reads price and traintime from the first array element into a HoursPriceBean, converting each
 * string with Integer.valueOf. getResult returns the bean.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.HoursPriceBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class TrainHoursPriceParse extends MyBaseJsonParser {
	private HoursPriceBean hoursBean = null;
	public TrainHoursPriceParse(JSONArray jsonArray) {
		try {
			hoursBean = new HoursPriceBean();
			if(jsonArray.size()>0){
				JSONObject obj = jsonArray.getJSONObject(0);
				// A non-integer price such as "12.5" throws and skips traintime too. An empty
				// array leaves both fields unset.
				hoursBean.setPrice(Integer.valueOf(getJsonString("price",obj)));
				hoursBean.setTraintime(Integer.valueOf(getJsonString("traintime",obj)));
			}
			
		} catch (Exception e) {
		}
	}
	@Override
	public Object getResult() {
		return hoursBean;
	}


}
