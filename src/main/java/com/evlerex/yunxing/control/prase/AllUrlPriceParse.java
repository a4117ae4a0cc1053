/*
 * Maps six string fields of a single JSON object, not an array, into an AllUrlBean that getResult
 * returns.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.AllUrlBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

/**
 * 获取当前所有的URL和服务费
 * 
 */

public class AllUrlPriceParse extends MyBaseJsonParser {

	private AllUrlBean allUrlBean = null;		


	public AllUrlPriceParse(JSONObject respObject) {
		try {

			// The bean is created before any field is read, so if a read throws, getResult still
			// returns it with the fields set before the failure.
			allUrlBean = new AllUrlBean();		
		

			allUrlBean.setNewmenmian(getJsonString("newmenmian", respObject));
			allUrlBean.setOldmenmian(getJsonString("oldmenmian", respObject));
			allUrlBean.setOldRemoteTrain(getJsonString("oldRemoteTrain", respObject));
			allUrlBean.setNewRemoteTrain(getJsonString("newRemoteTrain", respObject));
			allUrlBean.setMenuNotice(getJsonString("menuNotice", respObject));
			allUrlBean.setPaySet(getJsonString("paySet", respObject));
		

		} catch (Exception e) {
		}

	}

	/**
	 * The declared type is Object, so callers cast to AllUrlBean.
	 */
	@Override
	public Object getResult() {
		return allUrlBean;
	}

}
