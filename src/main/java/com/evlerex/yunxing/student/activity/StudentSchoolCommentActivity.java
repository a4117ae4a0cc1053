/*
 * Shows one driving school passed in through the "school" intent extra and lets the student rate
 * it on four scales plus free text, or view an earlier rating. onCreate reads the school, initView
 * builds the views, and initData asks the server for this student's existing comment, whose reply
 * arrives in handleMessage as message 1. If that comment has text, reInitView fills the form and
 * locks it. Otherwise the student fills the form and sendComment posts it, with the reply handled
 * as message 2, which locks the form the same way. The right title button opens a complaint screen
 * for the same school.
 */
package com.evlerex.yunxing.student.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.bean.FoundSchoolBean;
import com.evlerex.yunxing.bean.SchoolCommentBean;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.AsyncImageLoader;
import com.evlerex.yunxing.util.StringUtils;

/**
 * 学生的驾校评价
 */
public class StudentSchoolCommentActivity extends BaseActivity{
	
	/**
	 * Set once in onCreate and then read without a null check by initView, initData, sendComment
	 * and the complaint button.
	 */
	private FoundSchoolBean          mSchool;//--评价的驾校
	
	private TextView                 mName_Tv;//--驾校名字
	private RatingBar                mLevel_Rtb;//--驾校等级
	private TextView                 mNum_Tv;//--驾校总学生人数
	private TextView                 mAddress_Tv;//--驾校地址
	private TextView	             mDis_Tv;//--驾校距离
	private ImageView                mPic_Iv;//--驾校图片
	
	private RatingBar                mSkill_Rtb;//--教练技术评价
	private RatingBar                mEnv_Rtb;//--驾校环境评价
	private RatingBar                mCar_Rtb;//--教练车评价
	private RatingBar                mService_Rtb;//--响应服务评价
	
	private Button                   mComment_Btn;//--评价
	private EditText                 mComment_Edt;//--评价内容
	private LinearLayout             mReply_Ll;//--评论回复
	private TextView                 mReply_Tv;//--回复内容
	
	/**
	 * Filled from the message 1 reply; reInitView reads its four scores, text and reply from it.
	 */
	private SchoolCommentBean        mComment;//--评论内容
	
	/**
	 * Each score string is a float rating turned to text, so a 4-star rating is sent as "4.0".
	 */
	private String                   mSkillStr;//--教练技术评级
	private String                   mEnvStr;//--驾校环境评级
	private String                   mCarStr;//--教练车评级
	private String                   mServiceStr;//--响应服务评级
	private String                   mCommentStr;//--评论内容
	
	@Override
	protected void onCreate (Bundle savedInstanceState ) {
		super.onCreate (savedInstanceState);
		setContentView( R.layout.activity_stu_school_comment );
		
		try {
			// Must run before initView, which reads the school's name, level, student count,
			// address and image.
			mSchool = (FoundSchoolBean) getIntent().getSerializableExtra("school");
		} catch (Exception e) {
		}
		// Set before initView because initView loads the school image through it.
		mAsyncImageLoader = AsyncImageLoader.getInstance ();
		initView("驾校评价");
		initData();
	}
	
	@Override
	protected void initView (String title) {
		super.initView (title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setVisibility(View.VISIBLE);
		mRight_Btn.setBackgroundDrawable(null);
		mRight_Btn.setText("投诉");
        mName_Tv = (TextView) findViewById(R.id.school_name);
        mLevel_Rtb = (RatingBar) findViewById(R.id.score);
        mNum_Tv = (TextView) findViewById(R.id.order_num);
        mAddress_Tv = (TextView) findViewById(R.id.school_addr);
        mDis_Tv = (TextView) findViewById(R.id.school_order);
        // The distance text is not used on this screen.
        mDis_Tv.setVisibility(View.GONE);
        mPic_Iv = (ImageView) findViewById(R.id.school_image);
        mName_Tv.setText(mSchool.getSchoolname());
        // The level string is parsed as an integer with 0 as fallback, so "4" shows four stars.
        mLevel_Rtb.setRating(StringUtils.StringToInt(mSchool.getLevel(), 0));
        mNum_Tv.setText("(已有"+mSchool.getStudentnum()+"人报名)");
        mAddress_Tv.setText("地址"+mSchool.getAddress());
		// A drawable returned at once is shown directly; otherwise the placeholder below stays
		// until the callback sets the loaded image, and a null image in the callback leaves the
		// placeholder.
		Drawable drawable = mAsyncImageLoader.loadDrawable(mSchool.getImgpath(), new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if(imageDrawable != null)
					mPic_Iv.setBackgroundDrawable(imageDrawable);
			}
		});
		if(drawable == null){
			mPic_Iv.setBackgroundResource(R.drawable.temp_school_bg);
		}else{
			mPic_Iv.setBackgroundDrawable(drawable);
		}
		mSkill_Rtb = (RatingBar) findViewById(R.id.stu_school_skill_rtb);
		mEnv_Rtb = (RatingBar) findViewById(R.id.stu_school_environment_rtb);
		mCar_Rtb = (RatingBar) findViewById(R.id.stu_school_car_rtb);
		mService_Rtb = (RatingBar) findViewById(R.id.stu_school_service_rtb);
		mComment_Btn = (Button) findViewById(R.id.stu_school_comment_btn);
		mComment_Btn.setOnClickListener(this);
		mComment_Edt = (EditText) findViewById(R.id.stu_school_comment_edt);
		mReply_Ll = (LinearLayout) findViewById(R.id.stu_school_reply_ll);
		mReply_Tv = (TextView) findViewById(R.id.stu_school_reply_tv);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			Intent toComplain = new Intent(StudentSchoolCommentActivity.this, SchoolComplainActivity.class);
			toComplain.putExtra("schoolcode", mSchool.getSchoolcode());
			toComplain.putExtra("schoolname", mSchool.getSchoolname());
			startActivity(toComplain);
			break;
		case R.id.stu_school_comment_btn:
			sendComment();
			break;
		default:
			break;
		}
	}
	@Override
	protected void initData() {
		super.initData();
		// Sends the logged-in user id, the school code from the student's own application and the
		// code of the school shown; the parser comes back to handleMessage as message 1.
		GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUid(this),StaticUserManager.getUser(this).getStuApp().getSchoolcode(),mSchool.getSchoolcode()}, getLoadingDialog(), 
				new GetMsgAction(MyJsonParser.STU_LOOK_SCHOOL_COMMENT) {
					@Override
					public void onOver(MyJsonParser myJsonParser) {
						handlerSendMsg(1, myJsonParser);
					}
				});
	}
	
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser mjp = null;
        try {
        	mjp = (MyJsonParser)msg.obj;
        	if(mjp == null)return;
		} catch (Exception e) {}
        switch (msg.what) {
			case 1:{
				// Code 1 means success; anything else shows the server's message.
				if(mjp.getCode() == 1){
					try {
						mComment = (SchoolCommentBean) mjp.getmResultBean();
						if(mComment != null){
							// Only a comment with text counts as an existing rating; an empty one
							// leaves the form editable for a first rating.
							if(StringUtils.isNotEmpty(mComment.getComment())){
								reInitView();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					showToast(mjp.getMsg());
				}	
				break;
			}case 2:{
				// A successful post locks the same controls as reInitView, so the send button is
				// gone after one rating.
				if(mjp.getCode() == 1){
					showToast("评价成功");
					mComment_Edt.setEnabled(false);
					mSkill_Rtb.setIsIndicator(true);
					mCar_Rtb.setIsIndicator(true);
					mEnv_Rtb.setIsIndicator(true);
					mService_Rtb.setIsIndicator(true);
					mComment_Btn.setVisibility(View.GONE);
				}else{
					showToast(mjp.getMsg());
				}	
				break;
			}
			}
	}
	
	/**发送评论内容**/
	private void sendComment(){
		// A rating of 0 on any of the four bars blocks sending, so every scale must be given a
		// nonzero score.
		if(mSkill_Rtb.getRating() == 0 || mEnv_Rtb.getRating() == 0 || mCar_Rtb.getRating() == 0
				|| mService_Rtb.getRating() == 0){showToast("请进行完整打分");return;}
		mCommentStr = mComment_Edt.getText().toString();
		// The text is checked after the scores, so a form missing both reports the scores first.
		if(StringUtils.isEmpty(mCommentStr)){showToast("评论不能为空");return;}
		mSkillStr = mSkill_Rtb.getRating()+"";
		mEnvStr = mEnv_Rtb.getRating() +"";
		mCarStr = mCar_Rtb.getRating() +"";
		mServiceStr = mService_Rtb.getRating() +"";
		// Parameter order is user id, the student's own school code, the rated school code, then
		// skill, environment, car and service scores and the text; the reply returns as message 2.
		GetMsgByNet.getInternetMsg(this, new String[]{StaticUserManager.getUid(this),StaticUserManager.getUser(this).getStuApp().getSchoolcode(),
				mSchool.getSchoolcode(), mSkillStr,mEnvStr,mCarStr,mServiceStr,mCommentStr}, getLoadingDialog(), 
				new GetMsgAction(MyJsonParser.STU_SCHOOL_COMMENT) {
					@Override
					public void onOver(MyJsonParser myJsonParser) {
						handlerSendMsg(2, myJsonParser);
					}
				});
	}
	
	/**重新初始化布局**/
	private void reInitView(){
		// Each stored score is parsed as a float with 0 as fallback, so "3.5" sets a rating of
		// 3.5.
		mSkill_Rtb.setRating(StringUtils.StringToFloat(mComment.getSkill(), 0));
		mCar_Rtb.setRating(StringUtils.StringToFloat(mComment.getCar(), 0));
		mEnv_Rtb.setRating(StringUtils.StringToFloat(mComment.getEnvironment(), 0));
		mService_Rtb.setRating(StringUtils.StringToFloat(mComment.getService(), 0));
		mComment_Edt.setText(mComment.getComment());
		// The reply block is shown only when the stored comment has a reply.
		if(StringUtils.isNotEmpty(mComment.getReply())){
			mReply_Ll.setVisibility(View.VISIBLE);
			mReply_Tv.setText(mComment.getReply());
		}
		// From here the form is read-only: the text cannot be edited, the bars only display and
		// the send button is removed.
		mComment_Edt.setEnabled(false);
		mSkill_Rtb.setIsIndicator(true);
		mCar_Rtb.setIsIndicator(true);
		mEnv_Rtb.setIsIndicator(true);
		mService_Rtb.setIsIndicator(true);
		mComment_Btn.setVisibility(View.GONE);
	}
}
