/*
 * Turns a JSON array of school records into a list of HadSignSchoolBean, one bean per element in
 * array order, copying phone, licence, regdate and schoolname as strings. getResult hands back the
 * list built once in the constructor.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.HadSignSchoolBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class HadSignSchoolParser extends MyBaseJsonParser {
	private List<HadSignSchoolBean> schoollist = null;
	public HadSignSchoolParser(JSONArray jsonArray) {
		try {
			schoollist = new ArrayList<HadSignSchoolBean>();
			// A null jsonArray throws here after the list already exists, so getResult returns an
			// empty list. A failure partway through keeps the beans added before it.
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				HadSignSchoolBean bean = new HadSignSchoolBean();
				bean.setPhone(getJsonString("phone", obj));
				bean.setLicence(getJsonString("licence", obj));
				bean.setRegdate(getJsonString("regdate", obj));
				bean.setSchoolname(getJsonString("schoolname", obj));
				schoollist.add(bean);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public Object getResult() {
		return schoollist;
	}

}
