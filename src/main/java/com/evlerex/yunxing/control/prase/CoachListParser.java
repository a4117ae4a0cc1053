/*
 * Turns a JSON array of coach objects into a list of Coach beans. Each bean carries its own list
 * of CommentBean, built from that coach's nested "comments" array. The outer loop fills the coach
 * fields, the inner loop builds the comments, and then the coach is appended. getResult returns
 * the list.
 */
package com.evlerex.yunxing.control.prase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.bean.Coach;
import com.evlerex.yunxing.bean.CommentBean;
import com.evlerex.yunxing.control.MyBaseJsonParser;

import java.util.ArrayList;
import java.util.List;

public class CoachListParser extends MyBaseJsonParser {

	private List<Coach> coachlist = null;

	public CoachListParser(JSONArray respArray) {
		try {

			coachlist = new ArrayList<Coach>();

			// If an element throws, the outer catch ends the loop; coaches already appended stay
			// in the list.
			for (int i = 0; i < respArray.size(); i++) {
				JSONObject respObject = respArray.getJSONObject(i);

				Coach coachbean = new Coach();

				coachbean.setCoachid(getJsonString("coachid", respObject));
				coachbean.setCoachname(getJsonString("coachname", respObject));
				coachbean.setMobile(getJsonString("mobile", respObject));
				coachbean.setSchool(getJsonString("school", respObject));
				coachbean.setCoachstar(getJsonString("coachstar", respObject));
				coachbean.setCoachsex(getJsonString("coachsex", respObject));
				coachbean.setTeachage(getJsonString("teachage", respObject));
				coachbean.setDescription(getJsonString("description",
						respObject));
				coachbean.setCoachimg(getJsonString("coachimg", respObject));
				coachbean.setClassroomname(getJsonString("classroomname", respObject));
				coachbean.setClassroomid(getJsonString("classroomid", respObject));
				// A fresh list for each coach, so no two coaches share a comment list.
				ArrayList<CommentBean> mCommentList = new ArrayList<CommentBean>();
				// This inner try keeps comment failures local. If "comments" is missing or an
				// entry fails, the exception is caught here, and the coach is still added with the
				// comments read so far.
				try {
					JSONArray commentArray = respObject.getJSONArray("comments");
					for(int t = 0; t < commentArray.size(); t++){
						JSONObject  comObject = commentArray.getJSONObject(t);
						
						CommentBean mComment = new CommentBean();
						mComment.setComment(getJsonString("comment", comObject));
						mComment.setReply(getJsonString("reply", comObject));
						mComment.setAttitude(getJsonString("attitude", comObject));
						mComment.setSkill(getJsonString("skill", comObject));
						mComment.setReplydatetime(getJsonString("replydatetime", comObject));
						mComment.setDatetime(getJsonString("datetime", comObject));
						mComment.setHealth(getJsonString("health", comObject));
						mComment.setReplyname(getJsonString("replyname", comObject));
						mComment.setSendername(getJsonString("sendername", comObject));
						// Comments keep the order they have in the JSON array.
						mCommentList.add(mComment);
					}
				} catch (Exception e) {
				}
				
				// Set even when no comments were read, so each coach gets a list, possibly an
				// empty one.
				coachbean.setmCommentList(mCommentList);
				
				coachlist.add(coachbean);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public Object getResult() {
		return coachlist;
	}

}
