/*
 * Reads the first array element into an ExamCommentBean with comment text and three star ratings,
 * and logs when done.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.bean.ExamCommentBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class ExamCommentParser extends MyBaseJsonParser {

	private ExamCommentBean examComment = null;

	public ExamCommentParser(JSONArray respArray) {
		try {

			// The bean is created only for a non-empty array, so an empty array makes getResult
			// return null rather than an empty bean.
			if(respArray.size() > 0){
				
				examComment = new ExamCommentBean();

				JSONObject respObject = respArray.getJSONObject(0);

				examComment.setComment(getJsonString("commnet", respObject));
				examComment.setRoomstar(getJsonString("roomstar", respObject));
				examComment.setExaminerstar(getJsonString("examinerstar", respObject));
				examComment.setSaferstar(getJsonString("saferstar", respObject));
				
				// Logged only after all four fields are set, so the message marks a full read.
				MyLog.v("yunxing", "获取评价完成");

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Callers must handle null as well as cast to ExamCommentBean.
	 */
	@Override
	public Object getResult() {
		return examComment;
	}

}
