/*
 * Lets the user change their password. The account field is filled from StaticUserManager.getUid
 * and locked, and the button first runs validate, which copies the trimmed inputs into fields. It
 * then sends account, old password and new password through GetMsgByNet with the SYS_CHANGE_PWD
 * action. The result comes back as message 0 to handleMessage, which on code 1 saves the new
 * password under "userInfo" in shared preferences and closes the screen; any other code shows a
 * failure toast.
 */
package com.evlerex.yunxing.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;

/**
 * 类描述：修改密码
 *
 */
public class ChangePwdActivity extends BaseActivity {

	private EditText etAccount;
	private EditText etOldPwd;
	private EditText etNewPwd;
	private Button btChangePwd;
	private String mAccountStr ;
	private String mOldPwdStr;
	private String mNewPwdStr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		
	    initView("修改密码");
	    mLeft_Btn.setVisibility(View.VISIBLE);
	    
	    etAccount = (EditText)findViewById(R.id.change_password_account_edt);
	    
	    etAccount.setText(StaticUserManager.getUid(this));
		// Disabled so the user cannot edit the account, only the passwords.
		etAccount.setEnabled(false);
		etOldPwd = (EditText)findViewById(R.id.change_password_old_edt);
		
		etNewPwd = (EditText)findViewById(R.id.change_password_new_edt);
		
		btChangePwd = (Button)findViewById(R.id.change_password_btn);
		btChangePwd.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		
		case R.id.left_btn:
			finish();
			break;
		case R.id.change_password_btn:
			// validate also fills mAccountStr, mOldPwdStr and mNewPwdStr, which the request below
			// reads.
			if(validate())
			{
				//提交
				GetMsgByNet.getInternetMsg(this, new String[]{mAccountStr,mOldPwdStr,mNewPwdStr}, getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_CHANGE_PWD) {
					@Override
					public void onOver(MyJsonParser jp) {
						// Sends the parsed result through the handler so handleMessage reads it
						// from msg.obj.
						handlerSendMsg(0, jp);
					}
				});
			}
			break;	
		default:
			break;
		}
		
	}
	private boolean validate() 
	{

		// Inputs are trimmed, so leading and trailing spaces are never sent or saved as part of a
		// password.
		mAccountStr = etAccount.getText().toString().trim();
		mOldPwdStr = etOldPwd.getText().toString().trim();
		mNewPwdStr = etNewPwd.getText().toString().trim();
		if(StringUtils.isEmpty(mAccountStr))
		{
			showToast("用户账号不能为空");
			return false;
		}
		if(StringUtils.isEmpty(mOldPwdStr))
		{
			showToast("旧密码不能为空");
			return false;
		}
		if(StringUtils.isEmpty(mNewPwdStr))
		{
			showToast("新密码不能为空");
			return false;
		}
		
		// Length is counted after trimming: "abc12 " counts as five characters and is rejected.
		if (mNewPwdStr.length()<6) {
			showToast("新密码长度不能小于六位");
			return false;
		}
		return true;
	}
	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser	mJp = (MyJsonParser) msg.obj;
		// Code 1 means success; every other code is shown as a failure and the screen stays open.
		if(mJp.getCode()==1)
		{
			Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
			//修改SharedPreference
			SharedPreferencesUtils.editSharedPreferences(this, "userInfo", "password", mNewPwdStr);
			finish();
		}else 
		{
			Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
		}
		
		
	}
}
