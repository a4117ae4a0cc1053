/*
 * Converts a JSON array of system messages into SysMsgBean objects in array order. id, title,
 * author, content, creation time and url are kept as strings, while popup_isclose and msg_type
 * become ints. getResult returns the list.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.SysMsgBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class SysMsgParser extends MyBaseJsonParser {
	private List<SysMsgBean> msglist = null;

	public SysMsgParser(JSONArray jsonArray) {
		try {

			msglist = new ArrayList<SysMsgBean>();
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				
				SysMsgBean bean = new SysMsgBean();
				bean.setAuthor(getJsonString("author",obj));
				bean.setContent(getJsonString("content",obj));
				bean.setId(getJsonString("id",obj));
				bean.setTitle(getJsonString("title",obj));
				bean.setCreate_time(getJsonString("create_time",obj));
				// These two keys are read with getJsonInt, unlike the string fields around them,
				// so they reach the bean as ints.
				bean.setPopup_isclose(getJsonInt("popup_isclose",obj));
				bean.setMsg_type(getJsonInt("msg_type",obj));
				bean.setUrl(getJsonString("url",obj));			
				msglist.add(bean);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public Object getResult() {
		return msglist;
	}

}
