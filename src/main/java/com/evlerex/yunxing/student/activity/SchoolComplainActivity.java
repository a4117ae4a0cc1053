/*
 * Lets a student file a complaint against a driving school, reusing the feedback layout with its
 * contact section hidden. The school code and name come from intent extras. On submit, the text is
 * checked for emptiness and sent with the user's id and name as a school-complaint request.
 * handleMessage reports the parsed reply as a toast.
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

public class SchoolComplainActivity extends BaseActivity {

    private EditText mOpinion_Edt;
    private String mOpinionStr,mSchoolCodeStr, mSchoolNameStr;
    private Button mSubmit_Btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        
        initView("投诉驾校");
        mLeft_Btn.setVisibility(View.VISIBLE);
        mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
        mOpinion_Edt = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.feedback_contact_ll).setVisibility(View.GONE);
        mSubmit_Btn = (Button) findViewById(R.id.summit);
        mSubmit_Btn.setOnClickListener(this);
        
        mSchoolCodeStr = getIntent().getStringExtra("schoolcode");
        mSchoolNameStr = getIntent().getStringExtra("schoolname");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.summit:
            	complain();
                break;
            default:
                break;
        }
    }

    private void complain() {
        mOpinionStr = mOpinion_Edt.getText().toString();
        
        // Stops an empty complaint before any request is made.
        if(StringUtils.isEmpty(mOpinionStr)) {
        	showToast("投诉内容不能为空");
        	return;
        }
        
        // Argument order is user id, school code, school name, user's name and complaint text,
        // with the loading dialog passed alongside.
        GetMsgByNet.getInternetMsg(this, new String[] {
        		StaticUserManager.getUid(this),mSchoolCodeStr,mSchoolNameStr,
        		StaticUserManager.getUser(this).getName(),mOpinionStr}, getLoadingDialog(), 
        		new GetMsgAction(MyJsonParser.STU_SCHOOL_COMPLAIN) {

                    @Override
                    public void onOver(MyJsonParser mJsonParser) {
                        // Tags the reply with 1, the what value that handleMessage checks.
                        handlerSendMsg(1, mJsonParser);
                    }
                });
        
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser mparser = null;
        // A non-parser object makes the cast throw and leaves mparser null, and a null reply is
        // reported as a generic failure.
        try {
            mparser = (MyJsonParser) msg.obj;
        } catch (Exception e) {
        }
        if (msg.what == 1) {
            if (mparser != null) {
                // Code 1 means success; any other code shows the server's own message.
                if (mparser.getCode() == 1) {
                    showToast("投诉成功");
                } else {
                    showToast(mparser.getMsg());
                }
            } else {
                showToast("投诉失败，请稍后重试");
            }
        }
    }
    
}
