/*
 * Lets the user write a notice and choose who receives it. Tapping the scope label opens a list
 * dialog, and the chosen index is kept in scope and shown on the label. handleMessage turns result
 * messages into toasts and clears the editor after a success.
 */
package com.evlerex.yunxing.school.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.util.StringUtils;

/**
 * 公告界面
 */
public class SchoolNoticeActivity extends BaseActivity {
	
	private TextView mScope_Tv;
	
	private EditText mNoticeContent_Edt;
	
	private Button mPublish_Btn;
	
	private String contentStr;
	
	private String[] mScopeStrs = {"全员","驾校管理员","教练","学员"};
	
	/**
	 * This is an index into mScopeStrs, and it starts at 0 so the label first shows 全员.
	 */
	private int scope = 0;
	
	private String messageStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_notice);
		initView("发布公告");
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		
		//发送范围选择
		mScope_Tv = (TextView)findViewById(R.id.school_notice_to_tv);
		mScope_Tv.setText(mScopeStrs[scope]);
		mScope_Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(SchoolNoticeActivity.this);
				ab.setTitle("发送范围");
				ab.setItems(mScopeStrs, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						scope = which;
						mScope_Tv.setText(mScopeStrs[which]);
					}
				});
				ab.show();
			}
		});
		
		mNoticeContent_Edt = (EditText)findViewById(R.id.school_notice_content_edt);
		
		mPublish_Btn = (Button)findViewById(R.id.school_notice_summit);
		mPublish_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any code other than 1 or 2 is ignored here, after the base class has received the
		// message.
		switch (msg.what) {
			case 2://公告发布失败
				// A failure that carries a stored message shows that message and also clears the
				// editor. messageStr is then emptied, so a later failure without text falls back
				// to the generic toast, which leaves the typed content in place.
				if(StringUtils.isNotEmpty(messageStr)){
					showToast(messageStr);
					messageStr = "";
					contentStr = "";
					mNoticeContent_Edt.setText("");
				}else{
					showToast("发布失败");
				}
				break;
			case 1://发布成功，清空内容
				showToast("发布成功");
				contentStr = "";
				mNoticeContent_Edt.setText("");
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
