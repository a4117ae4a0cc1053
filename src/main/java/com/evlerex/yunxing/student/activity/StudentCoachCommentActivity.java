/*
 * Shows one training order's details passed in the launching Intent, loads any evaluation already
 * saved for that order, and lets the student submit a star rating for skill, attitude and health
 * plus a text comment. Both network calls go through GetMsgByNet with a callback that forwards the
 * parser to handlerSendMsg, using message 1 for loading and 2 for submitting, and handleMessage
 * dispatches on that number. Once an evaluation exists or a submit succeeds, every input is made
 * read-only and the button is hidden. A successful submit also returns RESULT_OK with the comment
 * text.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.CommentBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

public class StudentCoachCommentActivity extends BaseActivity implements View.OnClickListener {
	private TextView mCoachName_Tv;
	private TextView mSchoolName_Tv;
	private TextView mReply_Tv;
	private TextView mTime_Tv;
	private RatingBar mSkill_Rtb;
	private RatingBar mAttitude_Rtb;
	private RatingBar mHealth_Rtb;
	private EditText mComment_Edt;
	private Button mComment_Btn;
	private LinearLayout mReply_Ll;
	private ScrollView mScroll_Sv;

	private String mTimeStr;
	private String mSchoolNameStr;
	private String mCoachNameStr;
	private String mOrderIdStr;

	private String mSkillStr;
	private String mAttitudeStr;
	private String mHealthStr;
	private String mCommentStr;
	private CommentBean mComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_comment);
		Intent intent = getIntent();
		// The extras must be read before initView, because initView copies time, school name and
		// coach name into their text views.
		mTimeStr = intent.getStringExtra("time");
		mSchoolNameStr = intent.getStringExtra("schoolname");
		mCoachNameStr = intent.getStringExtra("coachname");
		mOrderIdStr = intent.getStringExtra("orderid");

		initView("培训评价");
		// Runs after initView because its result reaches reInitView, which writes into the views
		// found there.
		getComment();
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mComment_Edt = (EditText) findViewById(R.id.coach_comment_comment_edt);
		mSkill_Rtb = (RatingBar) findViewById(R.id.coach_comment_skill_rtb);
		mAttitude_Rtb = (RatingBar) findViewById(R.id.coach_comment_attitude_rtb);
		mHealth_Rtb = (RatingBar) findViewById(R.id.coach_comment_health_rtb);
		mCoachName_Tv = (TextView) findViewById(R.id.coach_comment_coachname_tv);
		mSchoolName_Tv = (TextView) findViewById(R.id.coach_comment_schoolname_tv);
		mReply_Tv = (TextView) findViewById(R.id.coach_comment_reply_tv);
		mTime_Tv = (TextView) findViewById(R.id.coach_comment_time_tv);
		mComment_Btn = (Button) findViewById(R.id.coach_comment_btn);
		mComment_Btn.setOnClickListener(this);
		mReply_Ll = (LinearLayout) findViewById(R.id.coach_comment_reply_ll);
		mScroll_Sv = (ScrollView) findViewById(R.id.coach_comment_scroll_sv);
		mTime_Tv.setText(mTimeStr);
		mSchoolName_Tv.setText(mSchoolNameStr);
		mCoachName_Tv.setText(mCoachNameStr);
	}

	private void getComment() {
		// Parameters are the user id, the school code from the stored student profile and the
		// order id, in that order. The result comes back through message 1.
		GetMsgByNet.getInternetMsg(this, new String[] { StaticUserManager.getUid(this), StaticUserManager.getUser(this).getStuApp().getSchoolcode(), mOrderIdStr }, getLoadingDialog(),
				new GetMsgAction(MyJsonParser.STU_GETCOMMENT) {
					@Override
					public void onOver(MyJsonParser parser) {
						handlerSendMsg(1, parser);
					}
				});
	}

	private void sendComment() {
		// Ratings are cast to int, so half stars are cut off: 3.5 stars is sent as "3".
		mSkillStr = (int) mSkill_Rtb.getRating() + "";
		mAttitudeStr = (int) mAttitude_Rtb.getRating() + "";
		mHealthStr = (int) mHealth_Rtb.getRating() + "";
		mCommentStr = mComment_Edt.getText().toString();
		// Validation happens before any request is sent. An empty text stops here, and so does any
		// text under 6 characters; a 5-character comment gets the "too short" toast.
		if (StringUtils.isEmpty(mCommentStr)) {
			showToast("评论内容不能为空");
			return;
		}
		if (mCommentStr.length() < 6) {
			showToast("评论内容不能太短哦");
			return;
		}
		// Seven parameters in a fixed order: user id, school code, order id, the three ratings and
		// the text. The reply comes back as message 2.
		GetMsgByNet.getInternetMsg(this, new String[] { StaticUserManager.getUid(this), StaticUserManager.getUser(this).getStuApp().getSchoolcode(), mOrderIdStr, mSkillStr,
				mAttitudeStr, mHealthStr, mCommentStr }, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_COACH_COMMENT) {
			@Override
			public void onOver(MyJsonParser parser) {
				handlerSendMsg(2, parser);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_comment_btn:
			sendComment();
			break;
		case R.id.left_btn:
			finish();
			break;
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser parser = null;
		try {
			parser = (MyJsonParser) msg.obj;
			// A null payload ends handling before the switch.
			if (parser == null) {
				return;
			}
		} catch (Exception e) {
		}
		switch (msg.what) {
		case 1:
			// Code 1 means the server accepted the request; any other code shows the server's
			// message instead.
			if (parser.getCode() == 1) {
				try {
					mComment = (CommentBean) parser.getmResultBean();
					if (mComment != null) {
						// Only a non-empty comment text counts as an existing evaluation.
						// Otherwise the form stays editable for a first submission.
						if (StringUtils.isNotEmpty(mComment.getComment())) {
							reInitView();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(parser.getMsg());
			}
			break;
		case 2:
			if (parser.getCode() == 1) {
				showToast("评价成功");
				// Locks the form the same way reInitView does, so the same order cannot be
				// submitted twice from this screen.
				mComment_Edt.setEnabled(false);
				mSkill_Rtb.setIsIndicator(true);
				mAttitude_Rtb.setIsIndicator(true);
				mHealth_Rtb.setIsIndicator(true);
				mComment_Btn.setVisibility(View.GONE);
				Intent intent = new Intent();
				// The submitted text goes back under the "comment" extra for an activity that
				// started this one for a result.
				intent.putExtra("comment", mCommentStr);
				setResult(RESULT_OK, intent);
			} else {
				showToast(parser.getMsg());
			}
			break;
		}
	}

	private void reInitView() {
		// Ratings arrive as strings and are converted with 0 as the fallback value.
		mSkill_Rtb.setRating(StringUtils.StringToFloat(mComment.getSkill(), 0));
		mAttitude_Rtb.setRating(StringUtils.StringToFloat(mComment.getAttitude(), 0));
		mHealth_Rtb.setRating(StringUtils.StringToFloat(mComment.getHealth(), 0));
		mComment_Edt.setText(mComment.getComment());
		// The reply block is shown only when the server sent a non-empty reply; otherwise it keeps
		// the visibility set in the layout.
		if (StringUtils.isNotEmpty(mComment.getReply())) {
			mReply_Ll.setVisibility(View.VISIBLE);
			mReply_Tv.setText(mComment.getReply());
		}
		mComment_Edt.setEnabled(false);
		mSkill_Rtb.setIsIndicator(true);
		mAttitude_Rtb.setIsIndicator(true);
		mHealth_Rtb.setIsIndicator(true);
		mComment_Btn.setVisibility(View.GONE);
	}
}
