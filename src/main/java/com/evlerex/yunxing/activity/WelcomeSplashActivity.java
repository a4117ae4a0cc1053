/*
 * Runs the app's launch screen: it clears the stored user, gets consent to a privacy notice and
 * the needed permissions, then in checkP may start a splash ad and always fetches the server
 * address list. Network results come back through handlerSendMsg into handleMessage, which chains
 * the address fetch (1000) into loginUser and its auto-login (1025), while message 22222 opens the
 * user guide on first run or the main screen otherwise. When Constants.IS_NOT_ADVERT is true the
 * ad is shown, and moving on is left to the ad callbacks, which use canJump with onPause and
 * onResume so the app only leaves this screen while it is in front.
 */
package com.evlerex.yunxing.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.AllUrlBean;
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.IntentUtil;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.PreferencesUtils;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class WelcomeSplashActivity extends BaseActivity implements SplashADListener {

	private final String TAG = getClass().getSimpleName();

	/**
	 * True once the screen may move on; onPause clears it, and onResume and next set it, so a
	 * dismissed ad waits for the user to come back.
	 */
	public boolean canJump = false;
	/**
	 * loadAdOnly and isFullScreen start false and are not assigned anywhere in this class, so
	 * fetchSplashAD takes the fetchAndShowIn branch.
	 */
	private boolean loadAdOnly = false;
	private boolean showingAd = false;
	private boolean isFullScreen = false;
	/**
	 * Set when an ad fetch starts; nothing in this class reads it.
	 */
	private long fetchSplashADTime = 0;

	private ViewGroup container;
	private TextView skipView;
	private ImageView splashHolder;
	/**
	 * Filled by onADTick with the rounded seconds left.
	 */
	private static final String SKIP_TEXT = "点击跳过 %d";

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser result = null;
		try {
			// A payload that is not a MyJsonParser throws here and leaves result null, which each
			// case below treats as a failure.
			result = (MyJsonParser) msg.obj;
		} catch (Exception e) {
		}

		switch (msg.what) {
			case 1000: //获取所有地址
				// On success the address bean is saved as JSON under "yunxing"/"allurl", its
				// getNewmenmian value becomes Constants.BASE_URL, and login follows.
				if (result != null && result.getErrorcode() == 0) {
					try {
						AllUrlBean loginResult = (AllUrlBean) result.getmResultBean();
						SharedPreferencesUtils.editSharedPreferences(this, "yunxing", "allurl", JSON.toJSONString(loginResult));
						Constants.BASE_URL = loginResult.getNewmenmian();
						loginUser();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (!Constants.IS_NOT_ADVERT) {
					IntentUtil.gotoMain(this, false);
					finish();
				}
				break;
			case 1025:
				if (result != null && result.getCode() == 1) {

					// A message that is neither empty nor "DONE" is kept in
					// Constants.CHAPING_STATUS.
					if (!StringUtils.isEmpty(result.getMsg()) && !"DONE".equals(result.getMsg())) {
						Constants.CHAPING_STATUS = result.getMsg();
					}
					try {
						User user = (User) result.getmResultBean();
						StaticUserManager.setUser(user);
						// Both the user object and the raw response string are stored, replacing
						// what onCreate cleared.
						StaticUserManager.saveUserStr(result.getmParserStr(), this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Reached whether login worked or not; with ads on, the ad callbacks handle
				// navigation.
				if (!Constants.IS_NOT_ADVERT) {
					IntentUtil.gotoMain(this, false);
					finish();
				}
				break;

			case 22222: //直接进入应用
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The "first"/"newwelcome" flag marks that the guide has been shown, so this
				// branch runs only once per install and sets the flag before leaving.
				if (!SharedPreferencesUtils.getBooleanValue(this, "first", "newwelcome", false)) {
					SharedPreferencesUtils.editSharedPreferences(this, "first", "newwelcome", true);
					//首次进入，显示引导页
					Intent gd = new Intent(this, UserGuideActivity.class);
					gd.putExtra("update",false);
					startActivity(gd);

					finish();
				} else {
					IntentUtil.gotoMain(this, false);
					finish();
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any previous user is dropped at launch; only a successful auto-login in case 1025 stores
		// one again.
		StaticUserManager.setUser(null);
		StaticUserManager.saveUserStr("", this);
		setContentView(R.layout.activity_welcome_splash);

		// With all five permissions granted, consent and requests are skipped.
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) { //如果 user未禁止 权限
			checkP();
		} else {
			// "xieyi" is set to 1 when the privacy dialog is accepted, so later launches go
			// straight to the permission request.
			if(SharedPreferencesUtils.getIntValue(this, "yunxing", "xieyi",0)==1){
				myRequetPermission();
			}else {
				ShengMingDialog();
			}


		}
	}

	/**
	 * 获取所有地址信息
	 */
	private void getAllUrl() {
		// The parser type ALL_URL decides how the response is read; the result comes back as
		// message 1000.
		GetMsgByNet.getInternetMsg(this, "http://addr.app-host.example/yunxapp.shtml", new String[]{"dxwl2022"}, getLoadingDialog(), new GetMsgAction(MyJsonParser.ALL_URL) {
			@Override
			public void onOver(MyJsonParser myJsonParser) {
				handlerSendMsg(1000, myJsonParser);
			}
		});
	}

	/**
	 * 登录用户
	 */
	private void loginUser() {
		// The guide has been shown before, so this is not the first launch.
		if (SharedPreferencesUtils.getBooleanValue(this, "first", "newwelcome", false)) {
			// A "version" preference of 0 counts as never logged in: saving is turned off and the
			// user goes to the main screen.
			if (PreferencesUtils.getPreferencesInt(this, "version") == 0) {
				//第一次登录。不登录了，进主界面，引导注册登录
				StaticUserManager.setIfSave(this, false);
				IntentUtil.gotoMain(this, false);
				finish();
			} else {
				//曾经登录过

				//看看是要自动登录还是要跳转输入页面
				if (StaticUserManager.isIfSave(this)) {
					//自动登录
					GetMsgByNet.getInternetMsg(WelcomeSplashActivity.this,
							new String[]{SharedPreferencesUtils.getStringValue(this, "userInfo", "account"), SharedPreferencesUtils.getStringValue(this, "userInfo", "password"), "" + PhoneUtil.getAppVersionCode(this), PhoneUtil.getIMEI(this)}, getLoadingDialog(), new GetMsgAction(MyJsonParser.SYS_LOGIN) {
								// The stored account, password, app version code and IMEI are
								// sent, and the reply is handled as message 1025.
								@Override
								public void onOver(MyJsonParser myJsonParser) {
									handlerSendMsg(1025, myJsonParser);
								}
							});
				} else if (!Constants.IS_NOT_ADVERT) {
					IntentUtil.gotoMain(this, false);
					finish();
				}
			}
		}else{
			if (!Constants.IS_NOT_ADVERT) {
				IntentUtil.gotoMain(this, false);
				finish();
			}
		}

	}

	/**
	 * 拉取广告
	 */
	private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener) {
		// Four fetch modes come from the two flags: fetch only or fetch and show, each in normal
		// or full-screen form.
		fetchSplashADTime = System.currentTimeMillis();
		SplashAD splashAD = getSplashAd(activity, posId, adListener);
		if (loadAdOnly) {
			if (isFullScreen) {
				splashAD.fetchFullScreenAdOnly();
			} else {
				splashAD.fetchAdOnly();
			}
		} else {
			if (isFullScreen) {
				splashAD.fetchFullScreenAndShowIn(adContainer);
			} else {
				splashAD.fetchAndShowIn(adContainer);
			}
		}
	}

	/**
	 * 获取广告展示类
	 */
	protected SplashAD getSplashAd(Activity activity, String posId, SplashADListener adListener) {
		SplashAD splashAD = new SplashAD(activity, posId, adListener, 0);
		if (isFullScreen) {
			// The developer logo comes from the "developer_logo" intent extra, defaulting to 0,
			// and is set only for full-screen ads.
			splashAD.setDeveloperLogo(getIntent().getIntExtra("developer_logo", 0));
		}
		splashAD.setLoadAdParams(getLoadAdParams("splash"));
		return splashAD;
	}

	@NonNull
	static LoadAdParams getLoadAdParams(String customKey) {
		Map<String, String> devExtra = new HashMap<>();
		// Every ad request here tags itself with the given custom key; getSplashAd passes
		// "splash".
		devExtra.put("custom_key", customKey);
		LoadAdParams loadAdParams = new LoadAdParams();
		loadAdParams.setDevExtra(devExtra);
		return loadAdParams;
	}

	/**
	 * 广告展示
	 */
	@Override
	public void onADPresent() {
		Log.i("AD_DEMO", "SplashADPresent");
		// The placeholder image is hidden once the ad is visible.
		splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
	}

	/**
	 * 广告点击
	 */
	@Override
	public void onADClicked() {
		Log.i("AD_DEMO", "SplashADClicked");
	}

	/**
	 * 倒计时回调，返回广告还将被展示的剩余时间。
	 *
	 * @param millisUntilFinished 剩余毫秒数
	 */
	@Override
	public void onADTick(long millisUntilFinished) {
		Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
		// Seconds are rounded rather than truncated, so 4600 ms becomes 4.6 and shows as "点击跳过 5".
		skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
	}

	/**
	 * 广告曝光
	 */
	@Override
	public void onADExposure() {
		Log.i("AD_DEMO", "SplashADDIsADExposure");
	}

	/**
	 * 广告消失。
	 */
	@Override
	public void onADDismissed() {
		Log.i("AD_DEMO", "SplashADDismissed");
		// Leaving goes through next, so a dismissal while the screen is paused is deferred.
		next();
	}

	@Override
	public void onNoAD(AdError error) {
		Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + error.getErrorCode() + ",msg:" + error.getErrorMsg());
		// Without an ad the app moves on at once, through the same path as a dismissed ad.
		handlerSendMsg(22222, null);
	}


	/**
	 * 可以跳转时进入应用，否则标记为下次可跳转
	 */
	private void next() {
		// If the screen is paused when the ad ends, canJump was cleared, so this only sets it and
		// onResume calls next again, which then finds it true and moves on.
		if (canJump) {
			handlerSendMsg(22222, null);//直接进入应用
		} else {

			canJump = true;
		}
	}

	/**
	 * 用变量控制当前开屏页面是否可以跳转：离开页面时不可跳转，返回后才跳转到主页。
	 */
	@Override
	public void onPause() {
		super.onPause();
		// A landing page opened by an ad click pauses this screen, so it must not move on behind
		// it.
		canJump = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set only when the ad ended while paused; calling next here completes that deferred step.
		if (canJump) {
			next();
		}
		canJump = true;
	}

	/**
	 * 开屏页一定要禁止用户对返回按钮的使用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed so the splash cannot be left early.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void myRequetPermission() {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 1 is the one used by myRequetPermission; the flow goes on whether or not the
		// permissions were granted.
		if (requestCode == 1) {
			checkP();
		} else {
			// Other request codes show a toast and go on only when the first permission was
			// denied.
			if (grantResults[0] == -1) {
				Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
				checkP();
			}
		}
	}

	public void checkP() {
		//开闪屏
		if (Constants.IS_NOT_ADVERT) {
			// The views are looked up only when ads are on, which is also the only case in which
			// the ad callbacks that use them run.
			container = (ViewGroup) this.findViewById(R.id.splash_container);
			skipView = (TextView) findViewById(R.id.skip_view);
			splashHolder = (ImageView) findViewById(R.id.splash_holder);
			fetchSplashAD(this, container, "YOUR_SPLASH_POS_ID", this);
		}

		// The address list is fetched in both ad modes.
		getAllUrl();
	}


	//声明
	protected void ShengMingDialog() {
		final android.app.Dialog dialogShengMing = new android.app.Dialog(this, R.style.edit_AlertDialog_style);
		dialogShengMing.setContentView(R.layout.shengming_dialog);
		Button bn_ok = (Button) dialogShengMing.findViewById(R.id.bn_ok);
		Button bn_back = (Button) dialogShengMing.findViewById(R.id.bn_back);
		CheckBox cb = (CheckBox) dialogShengMing.findViewById(R.id.cb);
		TextView tv_content = (TextView) dialogShengMing.findViewById(R.id.tv_content);
		TextView title = (TextView) dialogShengMing.findViewById(R.id.title);
		cb.setVisibility(View.GONE);

		title.setText("温馨提示");
		bn_back.setText("不同意");


		SpannableStringBuilder sPzs = new SpannableStringBuilder();

		sPzs.append("欢迎来到云行学车，我们非常重视用户的隐私和个人信息保护，为了更好的保护您的个人信息安全，并为实现部分功能及服务所必须，我们会根据您的授权获取和使用必要的信息，若您点击\"同意\"即代表您已阅读并同意《云行学车隐私政策》;如果您点击不同意，将可能影响使用云行学车的产品和服务。\n我们将按照法律法规要求，采取相应的安全保护措施，尽力保护您的信息安全，未经您同意，我们不会与第三方共享或者向其提供您的信息。");
		// The clickable span and the green color below share the same character range, 97 to 107,
		// so both must move if the text changes.
		sPzs.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(WelcomeSplashActivity.this, PriPolicyActivity.class);
				startActivity(intent);
			}
		}, 97, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_content.setText(sPzs);

		sPzs.setSpan(new ForegroundColorSpan(Color.parseColor("#228B22")), 97, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		// Setting the text again applies the color span added after the first setText.
		tv_content.setText(sPzs);

		dialogShengMing.setCanceledOnTouchOutside(false);
		// The dialog can only be closed with its two buttons.
		dialogShengMing.setCancelable(false);

		bn_ok.setOnClickListener(view -> {
			//即代表您已阅读并同意《云行学车隐私政策》
			SharedPreferencesUtils.editSharedPreferences(WelcomeSplashActivity.this, "yunxing", "xieyi", 1);
			myRequetPermission();
			dialogShengMing.dismiss();
		});

		// Declining closes the dialog and the activity without saving consent, so the dialog shows
		// again on the next launch.
		bn_back.setOnClickListener(view -> {
			dialogShengMing.dismiss();
			finish();
		});
		dialogShengMing.show();
	}

	/**
	 * 广告加载成功回调
	 */
	@Override
	public void onADLoaded(long expireTimestamp) {
	}

}
