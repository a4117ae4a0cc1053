/*
 * Registers a member: a non-cancelable agreement dialog opens first, then the form is checked
 * locally and username, email and password are sent through GetMsgByNet. The network callback
 * forwards the parsed reply as message 101 to handleMessage. On success, that method returns the
 * new account and password to the caller, saves them to shared preferences and shows the account
 * before finishing. A separate SMS path exists alongside: after a successful captcha result,
 * SmsObserver watches the SMS provider. getSmsFromPhone pulls a six-character code from a recent
 * matching message, and smsHandler copies it into the code field.
 */
package com.evlerex.yunxing.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 会员注册界面
 *
 */
public class RegisterActivity extends BaseActivity
{

	/**
	 * Set from the parser's result bean on a successful reply; its uid is the account handed back
	 * to the caller.
	 */
	private User mUser;
	private EditText etUserName;
	private EditText etEmail;
	private EditText etPassword;
	private EditText etRePassword;
	private EditText etTelNum;
	private EditText etCID;
	private EditText etCode;

	/**
	 * Captured by register() before the request, so handleMessage can later reuse pwd after the
	 * server answers.
	 */
	private String username;
	private String email;
	private String pwd;
	private String rePwd;
	/**
	 * Latest code extracted by getSmsFromPhone, read by smsHandler; stays empty until a matching
	 * message is found.
	 */
	private String smsContent = "";
	private Button btRegister; // 注册
	private Button btCaptcha;  // 获取验证码
	/**
	 * When non-empty, CaptchaTask shows it in preference to any result and resets it to null.
	 */
	private String errorStr;
	private String captcha; // 输入的短信验证码
	/**
	 * Trimmed "message" value from a captcha result whose code is "1".
	 */
	private String interfaceCaptcha; // 接口获取验证码

	/**
	 * Only message 101 is handled. A code other than 1 shows the server's text, and a null bean
	 * stops silently. Any exception is swallowed, so a bad msg.obj does nothing.
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		if (msg.what == 101)
		{
			try {
				MyJsonParser parser = (MyJsonParser) msg.obj;
				if (1 != parser.getCode())
				{

					showToast(parser.getMsg());
					return;
				}
				mUser = (User) parser.getmResultBean();
				if (mUser == null)
					return;
				Intent intent = new Intent();
				intent.putExtra("account", mUser.getUid());
				intent.putExtra("password", pwd);
				// Put in the result intent so a caller that started this screen for a result gets
				// the new uid and the typed password.
				setResult(RESULT_OK, intent);
				// Remember flag, uid and typed password are stored in the "userInfo" preferences
				// before the dialog appears, so they persist even if the dialog is never
				// confirmed.
				SharedPreferencesUtils.editSharedPreferences(this, "userInfo", "isRemember", true);
				SharedPreferencesUtils.editSharedPreferences(this, "userInfo", "account", mUser.getUid());
				SharedPreferencesUtils.editSharedPreferences(this, "userInfo", "password", pwd);
				new AlertDialog.Builder(this).setTitle("确定账号").setMessage("您的账号为" + mUser.getUid()+"\n"+"您的邮箱为："+mUser.getEmail()).setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Finishing only on confirmation keeps the screen up until the user has
						// seen the account number.
						finish();
					}
				}).create().show();
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * 发送短信验证码的任务
	 */
	private class CaptchaTask extends AsyncTask<Void, Integer, HashMap<String, Object>> {
		private static final String TAG = "CaptchaTask";
		private ProgressDialog progressDialog;
		private Context context;

		private HashMap<String, String> map = null;

		public CaptchaTask(Context context, HashMap<String, String> map) {
			this.context = context;
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			// Shown before the background step; onPostExecute cancels it first, whatever the
			// outcome.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("正在发送验证码...");
			progressDialog.show();
		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			progressDialog.cancel();
			// Checked before the result, so a pending error message wins even when a result is
			// present.
			if (errorStr != null && !errorStr.equals("")) {
				Toast.makeText(context, errorStr, Toast.LENGTH_SHORT).show();
				errorStr = null;
			} else if (result != null && result.get("code").equals("1")) {
				interfaceCaptcha = result.get("message").toString().trim();
				Toast.makeText(context, "请查收验证码", Toast.LENGTH_SHORT).show();
				smsObserver = new SmsObserver(context, smsHandler);
				getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
			} else {
				Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 注册界面
		initView("会员注册");
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mLeft_Btn.setVisibility(View.VISIBLE);

		etUserName = (EditText) findViewById(R.id.username);
		etCID = (EditText) findViewById(R.id.cid);
		etEmail = (EditText) findViewById(R.id.regist_email_edt);
		etTelNum = (EditText) findViewById(R.id.tel_num);
		etCode = (EditText) findViewById(R.id.regist_sms_code_edt);
		etPassword = (EditText) findViewById(R.id.password);
		etRePassword = (EditText) findViewById(R.id.re_password);
		btRegister = (Button) findViewById(R.id.register);
		btCaptcha  = (Button)findViewById(R.id.get_captcha);
		btCaptcha.setOnClickListener(this);
		btRegister.setOnClickListener(this);
		// The agreement appears on every creation; rejecting it finishes the activity before any
		// input.
		showDialog();
		// 60000 ms total with 1000 ms ticks; onTick shows whole seconds by integer division, so
		// 45500 ms remaining shows 45.
		timeCount = new TimeCount(60000, 1000);
	}

	/**
	 * 注册
	 */
	private boolean register()
	{
		username = etUserName.getText().toString();
		email = etEmail.getText().toString();
		pwd = etPassword.getText().toString();
		rePwd = etRePassword.getText().toString();
		captcha = etCode.getText().toString();
		if (StringUtils.isEmpty(username))
		{
			showToast("用户名不能为空");

			return false;
		}
		else if (StringUtils.isEmpty(email))
		{
			showToast("邮箱不能为空");

			return false;
		}
		else if (pwd.length() < 6)
		{
			showToast("密码不能少于6位");

			return false;
		}
		else if (rePwd.length() < 6)
		{
			showToast("重复密码不能少于6位");

			return false;
		}
		else if (!pwd.equals(rePwd))
		{
			showToast("两次输入的密码不一致");

			return false;
		}
		return true;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.left_btn:
				finish();
				break;
			case R.id.get_captcha:
				break;
			case R.id.register:
				if (register())
				{

					// Parameter order is username, email, pwd, and the action is tagged
					// MyJsonParser.SYS_REGIST.
					GetMsgByNet.getInternetMsg(this, new String[]{username, email, pwd}, getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_REGIST)
					{
						@Override
						public void onOver(MyJsonParser parser)
						{
							MyLog.v("yunxing", parser.getCode() + "");
							MyLog.v("yunxing", parser.getMsg() + "");
							// Code 101 is the one handleMessage looks for.
							handlerSendMsg(101, parser);
						}
					});
				}
				break;
		}
	}

	/**
	 * 显示用户协议
	 */
	private void showDialog() {
		// setCancelable(false) means back or an outside touch cannot dismiss it, so one of the two
		// buttons must be chosen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.release_agreement);
		builder.setMessage(R.string.protocol_content);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.reject,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setPositiveButton(R.string.agree,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
	class TimeCount extends CountDownTimer {       
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
       
        @Override
        public void onFinish() {
            btCaptcha.setText("重新获取");
            btCaptcha.setClickable(true);
        }
       
        @Override
        public void onTick(long millisUntilFinished) {
        	// The button is disabled on every tick; only onFinish re-enables it.
        	btCaptcha.setClickable(false);
            btCaptcha.setText(millisUntilFinished / 1000 + "秒");
        }
    }
	private TimeCount timeCount;
	
	// 验证码开始
	private SmsObserver smsObserver;
	/**
	 * On message 1, copies smsContent into the code field, which may still be the previous or
	 * empty value if no code was found.
	 */
	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String code = smsContent;
				etCode.setText(code);
			}
		}
	};

	private Uri SMS_INBOX = Uri.parse("content://sms");

	/**
	 * 短信变化的监听器
	 */
	private class SmsObserver extends ContentObserver {
		/**
		 * The handler passed to super decides where onChange is delivered.
		 */
		public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Reading the SMS runs before the message is posted, so smsHandler sees any newly
			// extracted code.
			getSmsFromPhone();
			// 发送消息
			smsHandler.obtainMessage(1).sendToTarget();
		}
	}
	
	/**
	 * Queries SMS rows newer than ten minutes, newest first. For example, at 1,000,000,000 ms the
	 * filter becomes date > 999,400,000. The first body containing the marker text is the only one
	 * inspected, since the loop breaks there whether or not a code matched.
	 */
	private void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "_id", "body", "address", "person" };
		// 短信发来的时间是10分钟之内
		String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		if (null == cur)
			return;
		while (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("address"));//手机号
			String body = cur.getString(cur.getColumnIndex("body"));// 短信的内容
			MyLog.v("RegisterActivity", "手机号："+number);
			if (body.contains("云行网")) {
				// Finds the first run of six ASCII letters or digits; substring(0, 6) keeps
				// exactly that run.
				Pattern p = Pattern.compile("[a-zA-Z0-9]{6}");
				Matcher m = p.matcher(body);
				if (m.find()) {
					smsContent = m.group().substring(0, 6);
					// Once a code is found, watching stops. The countdown is cancelled and
					// onFinish is called directly, so the button reads "重新获取" and is clickable
					// again at once.
					getContentResolver().unregisterContentObserver(smsObserver);
					timeCount.cancel();
					timeCount.onFinish();
				}
				break;
			}
		}
	}

}
