/*
 * Lets a user reset a forgotten password through two requests. getCode reads the account and
 * contact, sends them to get a verification code, and starts a 60-second countdown that locks the
 * code button. The reply comes back through handleMessage, which stores the code and sets
 * mHasgetCode. validateChange then requires that a code was fetched, that account and contact
 * still match those used for the code, and that the typed code equals the stored one, before
 * changePassword submits the account, new password and code.
 */
package com.evlerex.yunxing.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.StringUtils;

/**
 * ClassName:ForgetPwdActivity Function: 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {

    private EditText mAccount_Edt;//帐号
    private EditText mContact_Edt;//联系方式
    private EditText mPwd_Edt;//新密码
    private EditText mCode_Edt;//验证码
    private Button mGetCode_Btn;//获取验证码
    private Button mChange_Btn;//修改密码

    /**
     * Account and contact are captured twice, once when the code is requested (Old) and once at
     * submit (New), so validateChange can reject a submit made after either field was edited.
     */
    private String mOldAccountStr = "";//接收获取验证码的帐号
    private String mNewAccountStr = "";//接收提交修改密码时的帐号
    private String mOldContactStr = "";//接收获取验证码的注册信息
    private String mNewContactStr = "";//接收提交修改密码时的注册信息
    /**
     * Filled only by a successful 1011 reply and compared exactly against the trimmed typed code.
     */
    private String mGetCodeStr = "";//收到的验证码
    private String mEnterCodeStr = "";//输入的验证码
    private String mPasswordStr = "";//登录密码
    /**
     * Gate for validateChange; set only on a successful code reply and never reset within this
     * screen.
     */
    private boolean mHasgetCode = false;//是否获取过验证码

    @SuppressWarnings("rawtypes")
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // obj carries the parser from whichever request posted the message; both replies share
        // this method and are told apart by what.
        MyJsonParser parser = ((MyJsonParser) msg.obj);
        // A null parser is reported as a failed request for either message id.
        if (parser == null) {
            showToast("请求失败");
            return;
        }
        // Any code other than 1 shows the server's message, whatever the message id.
        if (parser.getCode() == 1) {
            if (msg.what == 100) {
                Toast.makeText(getApplicationContext(), "找回密码成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == 1011) {
                Toast.makeText(getApplicationContext(), "验证码已发送至" + mOldContactStr, Toast.LENGTH_SHORT).show();
                mHasgetCode = true;

                // The result bean of a code reply is taken to be the code string itself and is
                // kept for the local comparison in validateChange.
                mGetCodeStr = (String) parser.getmResultBean();

                MyLog.v("yunxing", "收到验证码");
            }
        } else {
            Toast.makeText(getApplicationContext(), parser.getMsg(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView("忘记密码");
        mLeft_Btn.setVisibility(View.VISIBLE);
        mAccount_Edt = (EditText) findViewById(R.id.forget_account_edt);
        mContact_Edt = (EditText) findViewById(R.id.forget_email_edt);
        mPwd_Edt = (EditText) findViewById(R.id.forget_new_password_edt);
        mCode_Edt = (EditText) findViewById(R.id.forget_sms_code_edt);
        mChange_Btn = (Button) findViewById(R.id.forget_change_password_btn);
        mGetCode_Btn = (Button) findViewById(R.id.forget_get_captcha_btn);
        mChange_Btn.setOnClickListener(this);
        mGetCode_Btn.setOnClickListener(this);
        // Total 60000 ms, ticking every 1000 ms; created once here and started by getCode after
        // each accepted request.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_change_password_btn:
                if (validateChange())
                    changePassword();
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.forget_get_captcha_btn:
                getCode();
                break;
            default:
                break;
        }
    }

    private TimeCount timeCount;
    /**
     * Drives the code button's label and clickability during the cooldown.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mGetCode_Btn.setText("重新获取");
            mGetCode_Btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is withdrawn on every tick rather than once at start, and is restored
            // only in onFinish.
            mGetCode_Btn.setClickable(false);
            // Integer division floors the remaining time, e.g. 45300 ms shows as "45秒".
            mGetCode_Btn.setText(millisUntilFinished/1000 + "秒");
        }
    }

    /**
     * getCode:(获取验证码) <br/>
     */
    private void getCode() {
        // The Old values are stored before validation, so a rejected or failed request still
        // replaces the previous ones.
        mOldAccountStr = mAccount_Edt.getText().toString().trim();
        mOldContactStr = mContact_Edt.getText().toString().trim();
        if (StringUtils.isEmpty(mOldAccountStr)) {
            showToast("用户账号不能为空！");
            return;
        }
        if (StringUtils.isEmpty(mOldContactStr)) {
            showToast("联系方式不能为空！");
            return;
        }
        // The request takes account then contact; its reply is posted with id 1011 for
        // handleMessage.
        if (GetMsgByNet.getInternetMsg(this, new String[] { mOldAccountStr,
                mOldContactStr }, getLoadingDialog(),
                new GetMsgAction(MyJsonParser.SYS_FIND_PASSWORD_GET_CODE) {
                    @Override
                    public void onOver(MyJsonParser info) {
                        handlerSendMsg(1011, info);
                    }
                })){
            // The countdown starts only when getInternetMsg returns true; a false return leaves
            // the button usable at once.
            timeCount.start();//发验证码成功打开定时间
        }
    }

    /**
     * validateChange:(提交过验证)<br/>
     *
     * @return boolean
     */
    private boolean validateChange() {
        // Checked before any field is read, so without a code reply nothing else is validated.
        if (!mHasgetCode) {
            showToast("请先获取验证码");
            return false;
        }
        mNewAccountStr = mAccount_Edt.getText().toString().trim();//帐号
        mEnterCodeStr = mCode_Edt.getText().toString().trim();//验证码
        mPasswordStr = mPwd_Edt.getText().toString().trim();//密码
        mNewContactStr = mContact_Edt.getText().toString().trim();
        if (StringUtils.isEmpty(mNewAccountStr)) {
            showToast("用户账号不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(mNewContactStr)) {
            showToast("联系方式不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(mPasswordStr)) {
            showToast("新密码不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(mEnterCodeStr)) {
            showToast("验证码不能为空！");
            return false;
        }
        // Equality with the values used at code time ties the code to that exact account and
        // contact.
        if (!mOldAccountStr.equals(mNewAccountStr)) {
            showToast("账号改变，请重新获取验证码");
            return false;
        }
        if (!mOldContactStr.equals(mNewContactStr)) {
            showToast("联系方式改变，请重新获取验证码");
            return false;
        }
        if (!mGetCodeStr.equals(mEnterCodeStr)) {
            showToast("验证码错误");
            return false;
        }
        // Length is taken after trim, so "  12345 " counts as 5 and is rejected.
        if (mPasswordStr.length() < 6) {
            showToast("密码不能少于6位");
            return false;
        }
        return true;
    }

    /**
     * changePassword:(提交修改密码) <br/>
     */
    private void changePassword() {
        // Sends account, new password and typed code in that order; the contact is not sent. The
        // reply returns with id 100, which closes the screen on success.
        GetMsgByNet.getInternetMsg(this, new String[] { mNewAccountStr, mPasswordStr, mEnterCodeStr }, getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_FIND_PASSWORD_NEW){

            @Override
            public void onOver(MyJsonParser info) {
                handlerSendMsg(100, info);
            }
        });
    }
}
