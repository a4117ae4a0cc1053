/*
 * Binds the logged-in account to a student or coach identity by ID card number, in two network
 * steps. getCode asks for an SMS code for the entered ID card, and bind sends the card and the
 * typed code once they pass local checks. Each request's callback passes its result to
 * handleMessage under its own tag: 1 for the code, 2 for the bind and 122 for a follow-up login. A
 * successful bind logs in again automatically, and a successful login stores the returned user and
 * closes the screen with RESULT_OK.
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
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;

public class BindStudentActivity extends BaseActivity {

	private EditText mICard_Edt;// 身份证号码

	private EditText mCode_Edt;// 验证码

	private Button mGetCode_Btn, mBind_Btn;// 获取验证码， 绑定

	/**
	 * mIcardStr is the ID card the code was requested for, and mBindCodeStr is the code the server
	 * returned; bind compares the current inputs with both.
	 */
	private String mIcardStr, mCodeStr, mBindIcardStr, mBindCodeStr;

	/**
	 * Set only after a successful code reply; bind refuses to run until then.
	 */
	private boolean mHasgetCode = false;

	private int mBindType = 1;// 1：绑定学员 2：绑定教练

	/**
	 * Indexed directly by mBindType, so slot 0 is an empty placeholder and 1 and 2 give the
	 * student and coach titles.
	 */
	private String[] mTitles = { "", "绑定学员", "绑定教练" };

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser result = null;
		try {
			result = (MyJsonParser) msg.obj;
			if (result == null) {
				return;
			}
		} catch (Exception e) {

		}
		switch (msg.what) {
		case 1:// 获取验证码
			if (result.getCode() == 1) {
				try {
					mHasgetCode = true;
					// The result bean of the code reply holds the code itself, kept for the local
					// comparison in bind.
					mBindCodeStr = (String) result.getmResultBean();
					showToast("短信已发送至您预留的手机号码");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(result.getMsg());
			}
			break;

		case 2:// 绑定
			if (result.getCode() == 1) {
				showToast("绑定成功");
				login();
			} else {
				showToast(result.getMsg());
			}
			break;
		case 122:
			if (result != null) {
				if (result.getCode() == 1) {// code等于1保存用户信息
					try {
						User user = (User) result.getmResultBean();
						if (user != null) {
							StaticUserManager.setUser(user);
							StaticUserManager.saveUserStr(
									result.getmParserStr(),
									BindStudentActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// RESULT_OK is set whenever the login code is 1, even if no user could be read
					// from the reply.
					setResult(RESULT_OK);
					finish();
				} else {// code等于非1执行提示(服务器返回的提示信息即msg)
					showToast(result.getMsg());
				}
			} else {
				showToast("初始化失败，请退出重新初始化程序");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_student);
		// Defaults to 1 (student) when the starting intent carries no type.
		mBindType = getIntent().getIntExtra("type", 1);
		initView(mTitles[mBindType]);
	}

	@Override
	protected void initView(String title) {
		super.initView(title);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mICard_Edt = (EditText) findViewById(R.id.bind_stu_icard_edt);
		mCode_Edt = (EditText) findViewById(R.id.bind_stu_smscode_edt);
		mGetCode_Btn = (Button) findViewById(R.id.bind_stu_get_code_btn);
		mBind_Btn = (Button) findViewById(R.id.bind_student_bind_btn);

		mGetCode_Btn.setOnClickListener(this);
		mBind_Btn.setOnClickListener(this);
		// When the stored user already has an ID card, it is filled in and locked, so the code can
		// only be requested for that card.
		if (StaticUserManager.getUser(this) != null
				&& StringUtils.isNotEmpty(StaticUserManager.getUser(this)
						.getIcard())) {
			mICard_Edt.setText(StaticUserManager.getUser(this).getIcard());
			mICard_Edt.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bind_stu_get_code_btn:// 获取验证码
			getCode();
			break;
		case R.id.bind_student_bind_btn:// 绑定
			bind();
			break;
		case R.id.left_btn:// 返回
			finish();
			break;
		}
	}

	private void getCode() {// 获取验证码
		mIcardStr = mICard_Edt.getText().toString();
		if (StringUtils.isEmpty(mIcardStr)) {
			showToast("身份证号不能为空");
			return;
		}
		// type : 1 学员 2 教练
		GetMsgByNet.getInternetMsg(this, new String[] {
				StaticUserManager.getUid(this), mIcardStr, mBindType + "" },
				getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_BIND_MSG) {
					@Override
					public void onOver(MyJsonParser result) {
						handlerSendMsg(1, result);
					}
				});
	}

	private void bind() {// 绑定
		if (!mHasgetCode) {
			showToast("请先获取验证码");
			return;
		}
		mBindIcardStr = mICard_Edt.getText().toString();
		if (StringUtils.isEmpty(mBindIcardStr)) {
			showToast("身份证号不能为空");
			return;
		}
		mCodeStr = mCode_Edt.getText().toString();
		if (StringUtils.isEmpty(mCodeStr)) {
			showToast("验证码不能为空");
			return;
		}
		// Rejects an ID card edited after the code was requested, e.g. a code fetched for card A
		// with the field then changed to B.
		if (!mBindIcardStr.equals(mIcardStr)) {
			showToast("身份证号不一致");
			return;
		}
		// The typed code must match the one kept from the code reply, character for character.
		if (!mCodeStr.equals(mBindCodeStr)) {
			showToast("验证码错误，请重新获取");
			return;
		}
		GetMsgByNet.getInternetMsg(this, new String[] {
				StaticUserManager.getUid(this), mIcardStr, mBindType + "", mCodeStr },
				getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_BIND) {
					@Override
					public void onOver(MyJsonParser result) {
						handlerSendMsg(2, result);
					}
				});
	}

	/**
	 * Logs in again with the account and password saved under userInfo, plus the app version code
	 * and IMEI; case 122 replaces the stored user with the reply.
	 */
	private void login() {
		// 自动登录
		GetMsgByNet.getInternetMsg(this,
				new String[] {
						SharedPreferencesUtils.getStringValue(this,
								"userInfo", "account"),
						SharedPreferencesUtils.getStringValue(this,
								"userInfo", "password"),
						PhoneUtil.getAppVersionCode(this) + "",
						PhoneUtil.getIMEI(this) }, getLoadingDialog(),
				new GetMsgAction(MyJsonParser.SYS_LOGIN) {
					@Override
					public void onOver(MyJsonParser result) {
						BindStudentActivity.this.handlerSendMsg(122, result);
					}
				});

	}
}
