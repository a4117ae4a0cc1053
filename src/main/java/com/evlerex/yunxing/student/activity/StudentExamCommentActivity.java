/*
 * Shows one exam the student took and lets them rate it and leave a comment, or view the comment
 * already on record. onCreate reads the exam from the intent, binds the views through initView and
 * then asks the server for any existing comment. Both server replies come back through
 * handleMessage: tag 1 is the fetched comment and tag 2 is the result of sending one. Either reply
 * can switch the form to read-only. The ratings, text box and button are only bound in initView,
 * so the later steps need onCreate to have got past the null check.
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
import android.widget.TextView;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticPool;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.ExamCommentBean;
import com.evlerex.yunxing.bean.OrderExamHisBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

/**
 * Screen state: the exam passed in, its bound views, the string forms of the last values sent, and
 * the comment fetched from the server.
 */
public class StudentExamCommentActivity extends BaseActivity{
	private TextView mRoom_Tv,mTime_Tv,mSubject_Tv,mScore_Tv,mStatus_Tv;
	private OrderExamHisBean mExam;
	private EditText mComment_Edt;
	private RatingBar mRoom_Rtb,mExaminer_Rtb,mSafer_Rtb;
	private String mRoomStarStr,mExaminerStarStr,mSafeStr,mCommentStr;
	private Button mComment_Btn;
	private ExamCommentBean mComment;
	private LinearLayout mSafe_Ll;
	@Override
	public void onClick(View v) {
		// The title bar's back and right buttons share this handler with the submit button, which
		// initView registers explicitly.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Intent intent=new Intent(StudentExamCommentActivity.this,ExamComplainActivity.class);
			// The complaint screen is given the exam order id under the key "examid".
			intent.putExtra("examid", mExam.getExamorderid());
			startActivity(intent);
			break;
		case R.id.exam_comment_btn:
			sendComment();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_comment);
		try {
			// A missing or wrongly typed "exam" extra leaves mExam null.
			mExam=(OrderExamHisBean)getIntent().getSerializableExtra("exam");
		}catch (Exception e){
			
		}
		// Without an exam nothing is bound and no request is made, so the screen stays on the bare
		// layout.
		if(mExam==null){
			return;
		}
		initView("考试评价");
		// The comment is fetched after initView so that a reply can fill the views that are
		// already bound.
		getComment();
	}
	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		
		// Removes the button background so the right button shows only its "投诉" (complaint) text.
		mRight_Btn.setBackgroundDrawable(null);
		mRight_Btn.setText("投诉");
		mComment_Edt=(EditText)findViewById(R.id.exam_comment_comment_edt);
		mRoom_Rtb=(RatingBar)findViewById(R.id.exam_comment_room_rtb);
		mExaminer_Rtb=(RatingBar)findViewById(R.id.exam_comment_examiner_rtb);
		mSafer_Rtb=(RatingBar)findViewById(R.id.exam_comment_safe_rtb);
		mRoom_Tv=(TextView)findViewById(R.id.exam_examroom_tv);
		mTime_Tv=(TextView)findViewById(R.id.exam_time_tv);
		mSubject_Tv=(TextView)findViewById(R.id.exam_subject_tv);
		mScore_Tv=(TextView)findViewById(R.id.exam_score_tv);
		mStatus_Tv=(TextView)findViewById(R.id.exam_status_tv);
		mComment_Btn=(Button)findViewById(R.id.exam_comment_btn);
		mComment_Btn.setOnClickListener(this);
		mSafe_Ll=(LinearLayout)findViewById(R.id.exam_comment_safe_ll);
		
		mRoom_Tv.setText("考场："+mExam.getExamroom());
		mTime_Tv.setText("时间："+mExam.getExamtime());
		TextView examer=(TextView)findViewById(R.id.exam_examer_tv);
		examer.setText("考官："+mExam.getExamer());
		mStatus_Tv.setText("状态："+getStatus(mExam.getStatus()));
		mScore_Tv.setText("得分："+mExam.getScore());
		mSubject_Tv.setText("科目："+StaticPool.getSubject(mExam.getSubject()));
		// equals is called on the subject value, so a null subject would throw here.
		if(!mExam.getSubject().equals("3")){//只有科目三显示安全行车评分
			mSafe_Ll.setVisibility(View.GONE);
		}
	}
	private void reInitView(){
		MyLog.v("yunxing", "获取评价完成2");
		// Each stored star string is parsed to a float before it is shown, with 0 as the second
		// argument to StringToFloat.
		mRoom_Rtb.setRating(StringUtils.StringToFloat(mComment.getRoomstar(),0));
		mExaminer_Rtb.setRating(StringUtils.StringToFloat(mComment.getExaminerstar(), 0));
		mSafer_Rtb.setRating(StringUtils.StringToFloat(mComment.getSaferstar(), 0));
		mComment_Edt.setText(mComment.getComment());
		
		// The same lock as after a successful send, so a student cannot change a comment that is
		// already on record.
		mComment_Edt.setEnabled(false);
		mRoom_Rtb.setIsIndicator(true);
		mExaminer_Rtb.setIsIndicator(true);
		mSafer_Rtb.setIsIndicator(true);
		mComment_Btn.setVisibility(View.GONE);
	}
	private void getComment(){
		// Request order is user id, school code, then exam order id. The send request reuses this
		// prefix.
		String[] params={
				StaticUserManager.getUid(this),
				StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
				mExam.getExamorderid()};
		GetMsgByNet.getInternetMsg(this, params, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_GET_EXAM_COMMENT) {
			@Override
			public void onOver(MyJsonParser jsonInfo) {
				// Tags the reply with 1, the case in handleMessage that treats it as the fetched
				// comment.
				handlerSendMsg(1, jsonInfo);
			}
		});
	}
	private void sendComment(){
		// The int cast truncates the rating, so 3.5 stars is sent as "3". An untouched
		// safe-driving bar, which is hidden unless the subject is "3", is sent as "0".
		mRoomStarStr=""+(int)mRoom_Rtb.getRating();
		mExaminerStarStr=""+(int)mExaminer_Rtb.getRating();
		mSafeStr=""+(int)mSafer_Rtb.getRating();
		mCommentStr=mComment_Edt.getText().toString();
		if(StringUtils.isEmpty(mCommentStr)){
			showToast("评论内容不能为空");
			return;
		}else if(mCommentStr.length()<6){
			showToast("评论内容不能太短哦");
			return;
		}
		String[] commentParams={
				StaticUserManager.getUid(this),
				StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
				mExam.getExamorderid(),
				mRoomStarStr,
				mExaminerStarStr,
				mSafeStr,
				mCommentStr
		};
		GetMsgByNet.getInternetMsg(this, commentParams, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_EXAM_COMMENT) {
			@Override
			public void onOver(MyJsonParser jsonInfo) {
				// Tags the reply with 2, which handleMessage treats as the result of the send.
				handlerSendMsg(2, jsonInfo);
			}
		});
	}
	private String getStatus(String status){
		// Any code other than "0" to "4", including null, gives an empty label.
		String statusText="";
		if("1".equals(status)){
			statusText="已预约待考试";
		}else if("0".equals(status)){
			statusText="可以预约";
		}else if("2".equals(status)){
			statusText="已考试未通过";
		}else if("3".equals(status)){
			statusText="已考试已通过";
		}else if("4".equals(status)){
			statusText="已取消";
		}
		return statusText;
	}
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser jsonInfo=null;
		try {
			 jsonInfo=(MyJsonParser) msg.obj;
			 // A null reply ends handling before either case runs.
			 if(jsonInfo==null)return;
		} catch (Exception e) {
		}
		
		switch (msg.what) {
		case 1:
			if(jsonInfo.getCode()==1){
				MyLog.v("yunxing", "获取评价完成21");
				try {
					mComment=(ExamCommentBean) jsonInfo.getmResultBean();
					// The form is locked only when a comment with non-empty text exists. Otherwise
					// it stays editable for a first submission.
					if(mComment!=null&&StringUtils.isNotEmpty(mComment.getComment())){
						reInitView();
					}
				} catch (Exception e) {
					MyLog.v("yunxing", "获取评价完成22");
					e.printStackTrace();
				}
			}else{
				// A code other than 1 shows the server's own message.
				showToast(jsonInfo.getMsg());
			}
			break;
		case 2:
			if(jsonInfo.getCode()==1){
				showToast("评价成功");
				mComment_Edt.setEnabled(false);
				mRoom_Rtb.setIsIndicator(true);
				mExaminer_Rtb.setIsIndicator(true);
				mSafer_Rtb.setIsIndicator(true);
				mComment_Btn.setVisibility(View.GONE);
			}else{
				showToast(jsonInfo.getMsg());
			}
		default:
			break;
		}
	}

}
