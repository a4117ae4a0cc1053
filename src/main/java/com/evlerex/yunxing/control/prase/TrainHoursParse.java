/*
 * Reads a student's hour totals from the first array element into a HoursBean, parsing total_time
 * and remain_time from strings to doubles. getResult returns the bean.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.HoursBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class TrainHoursParse extends MyBaseJsonParser {
	private HoursBean hoursBean = null;
	public TrainHoursParse(JSONArray jsonArray) {
		try {
			hoursBean = new HoursBean();
			if(jsonArray.size()>0){
				JSONObject obj = jsonArray.getJSONObject(0);
				hoursBean.setId(getJsonString("id",obj));
				hoursBean.setStudent_id(getJsonString("student_id",obj));
				// A value that Double.parseDouble rejects throws here. id and student_id stay set,
				// but both times and text_flag stay unset.
				hoursBean.setTotal_time(Double.parseDouble(getJsonString("total_time",obj)));
				hoursBean.setRemain_time(Double.parseDouble(getJsonString("remain_time",obj)));
				hoursBean.setText_flag(getJsonString("text_flag",obj));
			}
			
		} catch (Exception e) {
		}
	}
	@Override
	public Object getResult() {
		return hoursBean;
	}
}
