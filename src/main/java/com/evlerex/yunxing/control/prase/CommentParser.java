/*
 * Copies comment fields from a JSON array into a single CommentBean, which getResult returns.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.CommentBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

public class CommentParser extends MyBaseJsonParser {

	private CommentBean comment = null;

	public CommentParser(JSONArray respArray) {
		try {

			comment = new CommentBean();

			// All elements write into the same bean, so the last element's values win. An empty
			// array gives a bean on which no setter ran.
			for (int i = 0; i < respArray.size(); i++) {
				JSONObject respObject = respArray.getJSONObject(i);

				// The same keys CoachListParser reads for each nested comment.
				comment.setComment(getJsonString("comment", respObject));
				comment.setReply(getJsonString("reply", respObject));
				comment.setAttitude(getJsonString("attitude", respObject));
				comment.setSkill(getJsonString("skill", respObject));
				comment.setReplydatetime(getJsonString("replydatetime", respObject));
				comment.setDatetime(getJsonString("datetime", respObject));
				comment.setHealth(getJsonString("health", respObject));
				comment.setReplyname(getJsonString("replyname", respObject));

			}

		} catch (Exception e) {
		}

	}

	/**
	 * The declared type is Object, so callers cast to CommentBean.
	 */
	@Override
	public Object getResult() {
		return comment;
	}

}
