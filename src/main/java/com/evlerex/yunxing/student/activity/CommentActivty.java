/*
 * On opening, fetches any existing comment for the order passed in the intent (reply 102). If a
 * comment exists, the input and submit button are hidden and the saved comment is shown, together
 * with any reply. Otherwise the user types at least five characters and submits them (reply 101);
 * on success the screen closes.
 */
package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.CommentBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

public class CommentActivty extends BaseActivity {
	private Button btCommit;// 提交评论
	private EditText etComment;// 输入框
	/**
	 * Read from the "orderID" extra in initView and sent with both the fetch and the submit
	 * request.
	 */
	private String orderID;
	private LinearLayout mComment_Ll, mReply_Ll;
	private TextView mComment_Tv, mReply_Tv;

	private CommentBean mComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initView("评价");
		// Must follow initView, because initData sends orderID, which initView sets.
		initData();
	}

	@Override
	protected void initView(String titleName) {
		super.initView(titleName);
		mLeft_Btn.setVisibility(View.VISIBLE);
		btCommit = (Button) findViewById(R.id.bt_commit);
		btCommit.setOnClickListener(this);
		etComment = (EditText) findViewById(R.id.comment_school);
		orderID = getIntent().getStringExtra("orderID");

		mComment_Ll = (LinearLayout) findViewById(R.id.comment_ll);
		mReply_Ll = (LinearLayout) findViewById(R.id.comment_reply_ll);
		mComment_Tv = (TextView) findViewById(R.id.comment__tv);
		mReply_Tv = (TextView) findViewById(R.id.comment_reply_tv);

		MyLog.i("id", orderID);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.left_btn:
			finish();
			break;
		case R.id.bt_commit:
			String cont = etComment.getText().toString();
			// 内容至少5个字
			if (cont.length() < 5) {
				showToast("亲，请您详细描述得更加详细一点！");
				return;
			}
			// Parameter order for request 3060: uid, school code, order id, three empty ratings,
			// comment text. The reply comes back as what 101.
			GetMsgByNet.getInternetMsg(this, new String[] {
					StaticUserManager.getUid(this),
					StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
					orderID, "", "", "", cont },
					getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_COACH_COMMENT) {
						public void onOver(MyJsonParser jParser) {
							handlerSendMsg(101, jParser);
						}
					});
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Sends the user id, school code and order id; the reply comes back as message 102.
		GetMsgByNet.getInternetMsg(this, new String[] {
				StaticUserManager.getUid(this),
				StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
				orderID },
				getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GETCOMMENT) {
					@Override
					public void onOver(MyJsonParser jParser) {
						handlerSendMsg(102, jParser);
					}
				});
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser json = null;
		try {
			json = (MyJsonParser) msg.obj;
			if (json == null) {
				return;
			}
		} catch (Exception ex) {
		}
		switch (msg.what) {
		case 101:
			if (json.getCode() == 1) {
				showToast("评论成功");
				finish();
			} else {
				showToast(json.getMsg());
			}
			break;
		case 102:
			// A null bean leaves the input form in place. A failed cast is swallowed, so the form
			// also stays.
			if (json.getCode() == 1) {
				try {
					mComment = (CommentBean) json.getmResultBean();
					if (mComment != null) {
						reInitView();
					}
				} catch (Exception ex) {
				}
			} else {
				showToast(json.getMsg());
			}
			break;
		}
	}

	/**
	 * A non-empty comment hides the input and submit button, so the order cannot be commented on
	 * again from here. The reply is shown independently of the comment.
	 */
	private void reInitView() {
		if (StringUtils.isNotEmpty(mComment.getComment())) {
			etComment.setVisibility(View.GONE);
			btCommit.setVisibility(View.GONE);
			mComment_Ll.setVisibility(View.VISIBLE);
			mComment_Tv.setText(mComment.getComment());
		}
		if (StringUtils.isNotEmpty(mComment.getReply())) {
			mReply_Ll.setVisibility(View.VISIBLE);
			mReply_Tv.setText(mComment.getReply());
		}
	}
}
