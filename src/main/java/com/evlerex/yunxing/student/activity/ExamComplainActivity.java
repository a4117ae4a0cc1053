/*
 * Reuses the feedback layout as a screen for complaining about one exam, with the contact row
 * hidden. The exam id comes from the "examid" intent extra. Submitting sends the user id, user
 * name, exam id and the typed text as one network request. The response is passed back through
 * handlerSendMsg with code 1 and shown as a toast.
 */
package com.evlerex.yunxing.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

public class ExamComplainActivity extends BaseActivity {

	private EditText mOpinion_Edt;
	private Button mSubmit_Btn;
	
	private String mExamIdStr;
	private String mOpinionStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// The base class sets up the title bar, including mLeft_Btn. It must run before mLeft_Btn
		// is touched below.
		initView("投诉考试");
		
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mOpinion_Edt = (EditText)findViewById(R.id.et_feedback);
		// The shared feedback layout has a contact row that a complaint does not use.
		findViewById(R.id.feedback_contact_ll).setVisibility(View.GONE);
		mSubmit_Btn = (Button)findViewById(R.id.summit);
		mSubmit_Btn.setOnClickListener(this);
		
		// This may be null if the caller gave no "examid"; it is sent as-is.
		mExamIdStr = getIntent().getStringExtra("examid");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			finish();
			break;
		case R.id.summit:
			complain();
			break;
		}
	}
	
	/**
	 * Reads the typed text into mOpinionStr and stops with a toast when it is empty. Otherwise it
	 * sends the four parameters in the order the STU_COMPLAIN_EXAM request expects.
	 */
	private void complain(){
		mOpinionStr = mOpinion_Edt.getText().toString();
		if(StringUtils.isEmpty(mOpinionStr)){
			showToast("投诉内容不能为空");
			return;
		}
		GetMsgByNet.getInternetMsg(ExamComplainActivity.this, new String[]{
				StaticUserManager.getUid(ExamComplainActivity.this),
				StaticUserManager.getUser(this).getName(),
				mExamIdStr,
				mOpinionStr
		}, getLoadingDialog(), new GetMsgAction(MyJsonParser.STU_COMPLAIN_EXAM){

			@Override
			public void onOver(MyJsonParser parser) {
				// Forwards the result as message 1, so that handleMessage below shows the toast.
				handlerSendMsg(1, parser);
			}
			
		});
	}
	
	@Override
	protected void handleMessage(Message msg){
		super.handleMessage(msg);
		MyJsonParser parser = null;
		try{
			// Anything that is not a MyJsonParser leaves parser null, which is reported as a
			// failure.
			parser = (MyJsonParser)msg.obj;
		}catch(Exception e){}
		switch(msg.what){
		case 1: //投诉考试
			if(parser != null){
				// A code of 1 means success; any other code shows the server's own message.
				if(parser.getCode() == 1){
					showToast("投诉成功");
				}else{
					showToast(parser.getMsg());
				}
			}else{
				showToast("投诉失败，请稍后重试");
			}
			break;
		}
	}
}
