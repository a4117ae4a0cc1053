/*
 * Signs a user in with account and password once the privacy-consent box is ticked. login
 * validates the input and sends account, password, app version code and IMEI. The reply returns to
 * handleMessage as id 1025, where a code-1 reply stores the User in StaticUserManager, writes
 * account and password into the userInfo preferences and returns isLogin true to the caller.
 * Registration is started for result, and a successful return refills remembered fields, ticks
 * consent and logs in at once.
 */
package com.evlerex.yunxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;

/**
 * ClassName:LoginActivity Function: 登录
 */
public class LoginActivity extends BaseActivity {

    private EditText mAccount_Edt;
    private EditText mPassword_Edt;
    private TextView mRegist_Tv;
    private TextView mForgot_Tv;
    /**
     * Decides whether StaticUserManager is told to save the login after success.
     */
    private CheckBox mRemember_Cb;
    /**
     * Privacy-consent checkbox; login refuses to send while it is unticked.
     */
    private CheckBox mRemember_OK;
    private Button mLogin_Btn;
    private String mAccountStr;// 用户名
    private String mPasswordStr;// 密码
    /**
     * Request code that lets onActivityResult recognise the registration screen's result.
     */
    private final int MEMBER_REGIST = 311;
    WebView mWeb_Wv;

    @SuppressWarnings("rawtypes")
	@Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyJsonParser parser = null;
        // A failed cast leaves parser null, which is then reported as a login failure.
        try {
            parser = (MyJsonParser) msg.obj;
        } catch (Exception e) {
        }
        // Only the login reply is handled here; other ids get only the base class handling.
        if (msg.what == 1025) {
            if (parser != null) {
                if (parser.getCode() == 1) {
                    User mUser = null;
                    try {
                        // If the cast fails, the exception is printed and mUser stays null, so
                        // neither setUser nor the preference writes below run.
                        mUser = (User) parser.getmResultBean();
                        StaticUserManager.setUser(mUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mUser != null) {
                        if (mRemember_Cb.isChecked()) {
                            StaticUserManager.setIfSave(this, true);
                        }
                        // The stored account is the uid from the reply, not the typed text, and
                        // the password is the trimmed typed one; initView and onActivityResult
                        // read these back.
                        SharedPreferencesUtils.editSharedPreferences(this,
                                "userInfo", "account", mUser.getUid());
                        SharedPreferencesUtils.editSharedPreferences(this,
                                "userInfo", "password",  mPasswordStr);
                        // Keeps the raw reply string alongside the parsed User.
                        StaticUserManager.saveUserStr(parser.getmParserStr(), this);
                    }

                    // Runs for every code-1 reply, whether or not a User was stored, and replaces
                    // the isLogin false result set in onCreate.
                    setResult(RESULT_OK, new Intent().putExtra("isLogin", true));
                    finish();
                } else {
                    showToast(parser.getMsg());
                }
            } else {
                showToast("登录失败");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
		// Default result, so a caller that opened this screen for result sees isLogin false when
		// the user leaves without logging in.
		setResult(RESULT_OK, new Intent().putExtra("isLogin", false));
        initView("登录");

    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);
        mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
        mAccount_Edt = (EditText) findViewById(R.id.member_center_account_edt);
        mPassword_Edt = (EditText) findViewById(R.id.member_center_passsword_edt);
        mRegist_Tv = (TextView) findViewById(R.id.member_center_regist_tv);
        mForgot_Tv = (TextView) findViewById(R.id.member_center_forget_tv);
        mRemember_Cb = (CheckBox) findViewById(R.id.member_center_remember_cb);
        mRemember_OK = (CheckBox) findViewById(R.id.member_center_ok);
        mLogin_Btn = (Button) findViewById(R.id.member_center_login_btn);
        mLogin_Btn.setOnClickListener(this);
        mRegist_Tv.setOnClickListener(this);
        mForgot_Tv.setOnClickListener(this);

        // Prefill happens only when the isRemember flag in userInfo is true; the flag defaults to
        // false.
        if (SharedPreferencesUtils.getBooleanValue(this, "userInfo",
                "isRemember", false)) {
            mAccount_Edt.setText(SharedPreferencesUtils.getStringValue(this,
                    "userInfo", "account"));
            mPassword_Edt.setText(SharedPreferencesUtils.getStringValue(this,
                    "userInfo", "password"));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_center_login_btn:
                // 点击登录时读取帐号和密码
                mAccountStr = mAccount_Edt.getText().toString().trim();
                mPasswordStr = mPassword_Edt.getText().toString().trim();
                login();
                break;
            case R.id.member_center_regist_tv:// 注册
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivityForResult(intent, MEMBER_REGIST);
                break;
            case R.id.member_center_forget_tv:
                startActivity(new Intent(this, PriPolicyActivity.class));
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     *
     * login:(登录) <br/>
     */
    void login() {
        if (StringUtils.isEmpty(mAccountStr)) {
            showToast("用户名不能为空");
            return;
        }
        if (StringUtils.isEmpty(mPasswordStr)) {
            showToast("密码不能为空");
            return;
        }
        // Checked after the empty-field checks, so an empty account is reported before missing
        // consent.
        if(!mRemember_OK.isChecked()){
            showToast("请先阅读隐私政策，并同意隐私政策");
            return;
        }
        // Argument order is account, password, version code turned into a string, then IMEI.
        GetMsgByNet.getInternetMsg(this, new String[] {mAccountStr,  mPasswordStr,
                ""+PhoneUtil.getAppVersionCode(this), PhoneUtil.getIMEI(this) }, getLoadingDialog(),
                new GetMsgAction(MyJsonParser.SYS_LOGIN) {
                    @Override
                    public void onOver(MyJsonParser info) {
                        handlerSendMsg(1025, info);
                    }
                });
    }

    /**
     * 接受其他Activity过来的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK from the registration request triggers auto-login; other results
            // are ignored.
            if (requestCode == MEMBER_REGIST) {
                if (SharedPreferencesUtils.getBooleanValue(this, "userInfo",
                        "isRemember", false)) {
                    mAccount_Edt.setText(SharedPreferencesUtils
                            .getStringValue(this, "userInfo", "account"));
                    mPassword_Edt.setText(SharedPreferencesUtils
                            .getStringValue(this, "userInfo", "password"));
                }
                // 注册成功，自动登录(注册时已同意用户协议与隐私政策)
                mRemember_OK.setChecked(true);
                // Fields are re-read because login works on mAccountStr and mPasswordStr, not on
                // the views. When isRemember is false, they hold whatever was typed before.
                mAccountStr = mAccount_Edt.getText().toString().trim();
                mPasswordStr = mPassword_Edt.getText().toString().trim();
                login();// 登录
            }

        }
    }




}
