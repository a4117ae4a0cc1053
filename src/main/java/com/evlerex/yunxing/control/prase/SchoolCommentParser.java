/*
 * Reads a single school comment from the first element of the array into a SchoolCommentBean. It
 * copies car, environment, service and skill, the comment text and its time, and the reply and its
 * time. Later elements are ignored.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.SchoolCommentBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class SchoolCommentParser extends MyBaseJsonParser {
	/**
	 * Unlike most parsers here, the bean is created only when the array has an element. An empty
	 * or null array leaves getResult returning null.
	 */
	private SchoolCommentBean schoolComment = null;
	public SchoolCommentParser(JSONArray jsonArray) {
		try {			
			if (jsonArray.size()>0) {
				schoolComment = new SchoolCommentBean();
				JSONObject typeobj = jsonArray.getJSONObject(0);
				schoolComment.setCar(getJsonString("car", typeobj));
				schoolComment.setComment(getJsonString("comment", typeobj));
				schoolComment.setCommenttime(getJsonString("commenttime", typeobj));
				schoolComment.setEnvironment(getJsonString("environment", typeobj));
				schoolComment.setReply(getJsonString("reply", typeobj));
				schoolComment.setReplytime(getJsonString("replytime", typeobj));
				schoolComment.setService(getJsonString("service", typeobj));
				schoolComment.setSkill(getJsonString("skill", typeobj));
			}
		} catch (Exception e) {

		}

	}

	@Override
	public Object getResult() {
		return schoolComment;
	}

}
