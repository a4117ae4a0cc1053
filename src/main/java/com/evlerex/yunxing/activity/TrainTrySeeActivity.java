/*
 * Plays a trial training video in a WebView and limits viewing to a fixed budget that carries over
 * between sessions. onCreate reads the seconds already used; if little or nothing of the budget is
 * left it shows the recharge dialog, otherwise getTrySeeUrl requests the video address, whose
 * reply arrives as message 5013 in handleMessage and is loaded by showWebView. The page drives the
 * countdown through the "jzjObj" bridge, with TrainStart and TrainPause. Each timer tick posts 111
 * to mHandler, which updates the on-screen clock and saves the total used seconds. When the
 * countdown ends, the page's video is disposed and the recharge dialog is shown.
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.student.activity.HoursRechargeActivity;
import com.evlerex.yunxing.util.AdvancedCountdownTimer;
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.util.FileUtils;
import com.evlerex.yunxing.util.StringUtils;

/**
 * 培训浏览视频APP
 * 培训视频页面
 */
public class TrainTrySeeActivity extends BaseActivity {


	WebView mWebView;
	private String mUrl;//哟视频连接地址
	/**
	 * Remaining trial budget, compared in milliseconds against trytime * 1000, so 180000 gives 180
	 * seconds; onCreate lowers it by the time already used.
	 */
	private Long mTimingHours = 1800 * 100l;//当前用户的培训剩余时长
	private AdvancedCountdownTimer mCountDownTimer = null;
	int startTimingType = 2;
	int trainLeastTimelength = 10;
	/**
	 * Seconds counted in this session, one per timer tick; trainCountTime compares it against
	 * trainLeastTimelength * 60.
	 */
	private int mCountTiming = 1;//计时时长
	/**
	 * Only assigned when the trial goes ahead in onCreate, so it stays null in the already-used
	 * branch.
	 */
	private TextView classRoom_timing;
	private int mDirection = 0;
	/**
	 * Seconds used in earlier sessions, as read by FileUtils.readTime.
	 */
	Long trytime = 0l;

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 111 comes from the countdown's onTick; the saved value is this session's
			// count plus earlier seconds, so the next onCreate sees the running total.
			if (msg.what == 111) {
				mCountTiming++;
				Spanned str = DateTools
						.millsToHMS(mCountTiming * 1000);
				classRoom_timing.setText(str);
				FileUtils.saveTime(mCountTiming + trytime + "");

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_traintrysee);
		//试用版限制下次签到不能重复试用
		trytime = FileUtils.readTime();
		if (trytime != 0l) {
			// Example: trytime 179 gives 179000 > 178000, which counts as used up; trytime 100
			// leaves 180000 - 100000 = 80000 for this session.
			if (trytime * 1000 > mTimingHours - 2000) {
				showDialog("您已经试看过了，不能重复试看，开启远程课堂请先充值。", "充值", "确定", 1);
			} else {
				getTrySeeUrl();
				mTimingHours = mTimingHours - trytime * 1000;
				Spanned str = DateTools
						.millsToHMS(0);
				classRoom_timing = findViewById(R.id.classRoom_timing);
				classRoom_timing.setText(str);
			}
		} else {
			getTrySeeUrl();
			Spanned str = DateTools
					.millsToHMS(0);
			classRoom_timing = findViewById(R.id.classRoom_timing);
			classRoom_timing.setText(str);
		}

	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface",
			"JavascriptInterface"})
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showWebView(String airStrip) {
		try {
			mWebView = findViewById(R.id.web_show_wv);
			mWebView.requestFocus();
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 在当前 WebView 内打开链接
					view.loadUrl(url);
					return true;
				}
			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
				}
			});

			WebSettings settings = mWebView.getSettings();
			// 打开网站H5播放功能
			settings.setJavaScriptEnabled(true);
			// File-URL cross access is switched off while general file access is allowed further
			// down.
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
			// 不要用默认的 ISO-8859-1，用 utf-8 方便处理数据
			settings.setDefaultTextEncodingName("utf-8");
			settings.setDomStorageEnabled(true);
			settings.setDatabaseEnabled(true);
			// 设置 Application Caches 缓存目录
			settings.setAppCachePath(this.getApplicationContext()
					.getDir("cache", Context.MODE_PRIVATE).getPath());
			settings.setAppCacheEnabled(true);
			// 优先使用缓存
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			settings.setAllowFileAccess(true);
			// 如果要使用 Native 去控制播放器的话，需要这句
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				settings.setMediaPlaybackRequiresUserGesture(false);
			}

			// 设置 JS 回调对象
			mWebView.addJavascriptInterface(getHtmlObject(), "jzjObj");
			mWebView.loadUrl(airStrip);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		MyJsonParser parser = null;
		try {
			// A non-MyJsonParser obj throws ClassCastException here, which is swallowed, so parser
			// stays null and the network-error branch runs.
			parser = (MyJsonParser) msg.obj;
		} catch (Exception e) {
		}
		if (msg.what == 5013) {
			if (parser != null) {
				// Code 1 means the result bean holds the video URL; any other code shows the
				// server message and closes the screen.
				if (parser.getCode() == 1) {
					try {
						showWebView((String) parser.getmResultBean());
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(TrainTrySeeActivity.this,
								"获取数据异常,稍后重试", Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					Toast.makeText(TrainTrySeeActivity.this,
							parser.getMsg(), Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(TrainTrySeeActivity.this, "网络链接异常,稍后重试",
						Toast.LENGTH_SHORT).show();

			}
		}

	}

	// 获取网络视频数据
	private void getTrySeeUrl() {
		// With no logged-in user no request is made, so the WebView is never loaded.
		if (StaticUserManager.getUser(this) == null) {
			return;
		}
		GetMsgByNet.getInternetMsg(TrainTrySeeActivity.this,
				new String[]{StaticUserManager
						.getUid(TrainTrySeeActivity.this)}, getLoadingDialog(),
				new GetMsgAction(5013) {

					@Override
					public void onOver(MyJsonParser parser) {
						handlerSendMsg(5013,
								parser);

					}
				});
	}

	public Object getHtmlObject() {
		Object insertObj = new Object() {

			@JavascriptInterface
			public String TrainHeart(String str) {
				// Heartbeat reply; it always reports normal.
				return jsonstart("1", "正常", "");
			}

			@JavascriptInterface
			public String TrainStart(String str) {
				if (mCountDownTimer == null) {
					startTrain();
				} else {
					// Pause followed by resume restarts ticking on a timer left paused by
					// TrainPause or onPause.
					mCountDownTimer.pause();
					mCountDownTimer.resume();
				}
				return jsonstart("1", "开始培训", "");
			}

			@JavascriptInterface
			public String TrainPause(String str1, String str2) {

				// A budget of -1 skips pausing and only replies.
				if (mTimingHours == -1l) {
					return jsonstart("1", "结束培训", "");
				}
				if (startTimingType == 2
						&& mCountDownTimer != null) {
					mCountDownTimer.pause();
				}

				return jsonstart("1", "结束培训", "");
			}

			@JavascriptInterface
			public int trainCountTime() {
				// Returns trainLeastTimelength (10) while fewer than 600 ticks have been counted,
				// and 0 after that.
				if (trainLeastTimelength * 60 > mCountTiming) {
					return trainLeastTimelength;
				} else {
					return 0;
				}
			}

		};
		return insertObj;
	}

	/**
	 * Builds single-quoted JSON-like text with no escaping, for example {'flag':'1','msg':'开始培训'};
	 * a non-empty trainId adds a datas array.
	 */
	private String jsonstart(String flag, String msg, String trainId) {
		String jsonstr = "";
		if (StringUtils.isEmpty(trainId)) {
			jsonstr = "{'flag':'" + flag + "','msg':'" + msg + "'}";
		} else {
			jsonstr = "{'flag':'" + flag + "','msg':'" + msg
					+ "','datas':[{'trainid':'" + trainId + "'}]}";
		}
		return jsonstr;
	}

	private void disposeVideo() {
		if (mWebView != null) {
			// post runs the JavaScript call on the WebView's UI thread.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:disposeVideo()");
				}
			});
		}
	}

	private void startDownTimer(long timing) {
		// Counts down the given budget in 1000-unit steps; each tick only signals mHandler, which
		// does the UI work.
		mCountDownTimer = new AdvancedCountdownTimer(timing, 1000) {
			@Override
			public void onTick(long millisUntilFinished, int percent) {
				mHandler.sendEmptyMessage(111);
			}

			@Override
			public void onFinish() {
				disposeVideo();
				showDialog("试看时间结束，开启远程课堂请先充值", "充值", "结束", 1);
			}
		};
		mCountDownTimer.start();
	}



	private void startTrain() {
		startDownTimer(mTimingHours);
	}


	protected void showDialog(String message, String btnOK, String btnCancel,
			final int status) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(getResources().getDrawable(
					R.drawable.ic_launcher22));
			builder.setTitle(message);
			// Not cancelable, so the user must pick one of the two buttons.
			builder.setCancelable(false);
			// The btnOK label sits on the negative button and opens recharge; btnCancel on the
			// positive button just closes; both act only when status is 1.
			builder.setNegativeButton(btnOK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
					if (status == 1) {
						startActivity(new Intent(TrainTrySeeActivity.this,
								HoursRechargeActivity.class));
						finish();
					}
				}
			});
			builder.setPositiveButton(btnCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
					if (status == 1) {
						Backactivity();
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		// The timer stays paused until the page calls TrainStart again.
		if (mCountDownTimer != null) {
			mCountDownTimer.pause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Handlers are detached and JavaScript is switched off before destroy, so no callbacks
		// reach the activity after it is torn down.
		if (mWebView != null) {
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearCache(true);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
		// Cancelling stops further ticks, so no more writes go to mHandler or FileUtils.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void Backactivity() {
		finish();
	}
}
