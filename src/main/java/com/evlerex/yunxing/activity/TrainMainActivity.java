/*
 * Runs a timed training session on top of a camera activity, driven by two WebViews. The hidden
 * local page handles face login, photo and hour uploads and sign-out, and calls back through
 * getHtmljsObject; the visible remote page reports start, pause and sign-out through
 * getHtmlObject. After a face photo logs in, initTrain reads the session settings and starts a
 * one-second timer. Each tick goes to mHandler, which counts seconds, triggers periodic uploads
 * and photos, and enforces the daily limits. trainstate (1 periodic photo, 2 sign-out, 3 before
 * login) tells the shared photo callback what to do with each picture.
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.CallBack;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.camera.CameraActivity;
import com.evlerex.yunxing.camera.ICamera;
import com.evlerex.yunxing.util.AdvancedCountdownTimer;
import com.evlerex.yunxing.util.BitmapUtils;
import com.evlerex.yunxing.util.DateTools;
import com.evlerex.yunxing.util.DateUtils;
import com.evlerex.yunxing.util.MediaUtil;
import com.evlerex.yunxing.util.NetUtil;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;
import com.evlerex.yunxing.util.StringUtils;
import com.evlerex.yunxing.util.ViewInject;

public class TrainMainActivity extends CameraActivity {
	/**
	 * Used as the Context for toasts, including ones raised from JavaScript callbacks.
	 */
	Context context = this;
	// 当天允许的最晚培训时间（时:分）
	private String allowEndTime;
	@ViewInject(R.id.classRoom_timing)
	private TextView classRoom_timing;
	@ViewInject(R.id.face_btn)
	private Button face_btn;
	@ViewInject(R.id.later_btn)
	private Button later_btn;
	@ViewInject(R.id.right_btn)
	private Button right_btn;
	@ViewInject(R.id.web_show_wv)
	private WebView mWebView;
	@ViewInject(R.id.classRoomSurfaceView)
	private SurfaceView sign_surfaceview;
	@ViewInject(R.id.textView1)
	private TextView textView1;
	@ViewInject(R.id.web_js)
	private WebView web_js;
	private String mUrl;
	Integer questiontype;
	/**
	 * True while the camera preview is running; onResume opens the camera only when it is false.
	 */
	private boolean wake_screen;

	private String mItemCode = "1-1";// 当前学时编号

	// 总时长
	private Long mTimingHours = 216000000l;
	private AdvancedCountdownTimer mCountDownTimer = null;

	private int startTimingType = 1;
	private int trainLeastTimelength = 10;
	private int photoInterval = 5;
	private int uploadRecordInterval = 1;
	private String datainfo = "";
	/**
	 * Seconds trained so far; the upload, photo, limit and label logic all read it.
	 */
	private int mCountTiming = 1;
	// 这个摄像头也包括前置和后置摄像头；因此在实际调用的时候需要手动选在摄像头
	protected ICamera mICamera = null;// 接口对象

	private int width, height;

	// 是否进行人脸检测
	private int photoFaceCompare = 1;
	// 页面方向
	private int mDirection = 0;
	// 签退状态 0未签退 等于1签退中
	private int homestate = 0;
	// 0空闲 1登录中
	private int state = 0;
	String idcard = "";
	String imei = "";

	@Override
	protected void onCreate(Bundle arg0) {
		// Keeps the screen on for the whole session and keeps the display size for the full-screen
		// preview.
		super.onCreate(arg0);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_maintrain);
		initData(arg0);
	}

	@SuppressLint("JavascriptInterface")
	private void initData(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		final Bundle extras = intent.getExtras();
		// With no extras the activity stays blank and never loads either page.
		if (extras == null) {
			return;
		}
		datainfo = extras.getString("data");
		int loginout = extras.getInt("loginout");
		// loginout 1 opens the activity only to sign out a session stored earlier.
		if (loginout == 1) {
			this.loginOut();
			return;
		}
		JSONObject parseObject = JSON.parseObject(datainfo);
		idcard = parseObject.getString("idcard") == null ? "" : parseObject
				.getString("idcard");
		imei = PhoneUtil.getIMEI(this);
		// A missing IMEI or one reported as "0" is replaced by a UUID, so trainlogin always sends
		// some device id.
		if (StringUtils.isEmpty(imei) || imei.equals("0"))
			imei = StringUtils.getUUID(this);

		// The local page must be loaded before face_btn is used, because trainlogin calls its
		// trainlogin function.
		showPageWebView(TrainMainActivity.this, web_js);
		runOnUiThread(() -> {
			web_js.addJavascriptInterface(getHtmljsObject(), "jzjObj");
			web_js.loadUrl("file:///android_asset/html/classroom.html");
		});

		face_btn.setVisibility(View.VISIBLE);
		later_btn.setVisibility(View.VISIBLE);
		textView1.setVisibility(View.VISIBLE);
		classRoom_timing.setVisibility(View.GONE);
		right_btn.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		face_btn.setOnClickListener(v -> takePicture());
		later_btn.setOnClickListener(v -> Backactivity());
		right_btn.setOnClickListener(v -> {
			if (StringUtils.isFastClick()) {
				return;
			}
			if (trainstate == 1) {
				Toast.makeText(context, "正在拍照，请稍后", Toast.LENGTH_LONG).show();
				return;
			}
			// The minimum is in minutes and the count in seconds: with the default 10, 600 > 300
			// after 5 minutes, so the invalid-training warning is shown.
			if (trainLeastTimelength * 60 > mCountTiming) {
				showDialog("单次培训小于" + trainLeastTimelength + "分钟，培训无效！",
						"点错了", "仍退", 3);
			} else {
				showDialog("您确定要退出培训吗?", "点错了", "确认", 7);
			}
		});
		// Restores the seconds count after the activity is recreated, e.g. 90 shows as 1m30s.
		if (savedInstanceState != null) {
			mCountTiming = savedInstanceState.getInt("times");
			classRoom_timing.setText(DateTools
					.millsToHMS(((long) mCountTiming) * 1000));
		} else
			classRoom_timing.setText(DateTools.millsToHMS(0));
		// Marks the state before login so onResume does not start the timer yet.
		trainstate = 3;
	}

	// 签退登录
	private void loginOut() {
		// Reads the data and "seconds=time" pair that traintimeSuccess stored at the last
		// successful hour upload.
		final String data = SharedPreferencesUtils.getStringValue(this,
				"traindata", "data");
		final String time = SharedPreferencesUtils.getStringValue(this,
				"traindata", "time");
		face_btn.setText("签退");
		showPageWebView(TrainMainActivity.this, web_js);
		// For a stored value such as "1800=<time>", 1800 is the seconds count and the part after
		// '=' is the end time sent with the sign-out.
		int countTiming = Integer.valueOf(time.split("=")[0]);
		String endTime = time.split("=")[1];

		runOnUiThread(() -> {

			web_js.addJavascriptInterface(getHtmljsObject(), "jzjObj");
			web_js.loadUrl("file:///android_asset/html/classroom.html");
		});

		face_btn.setVisibility(View.VISIBLE);
		later_btn.setVisibility(View.VISIBLE);
		textView1.setVisibility(View.VISIBLE);
		// The sign-out photo is sent straight to the local page's uploadSignout with type '1',
		// skipping the trainstate path.
		face_btn.setOnClickListener(v -> takeMainPicture(picture -> {
			web_js.post(() -> {
				web_js.loadUrl("javascript:uploadSignout('" + data + "','"
						+ picture + "','" + countTiming + "','" + endTime
						+ "','1' )");
			});
		}));
		later_btn.setOnClickListener(v -> Backactivity());
	}

	private void initTrain() {
		// 获取url
		trainstate = 0;
		// If the JSON fails to parse, all settings keep their defaults (except where parsing had
		// already set them), since the exception is ignored.
		try {
			JSONObject object = JSON.parseObject(datainfo);
			mUrl = object.getString("remoteUrl");
			startTimingType = object.getInteger("startTimingType") == null ? 1
					: object.getInteger("startTimingType");
			trainLeastTimelength = object.getInteger("trainLeastTimelength") == null ? 10
					: object.getInteger("trainLeastTimelength");
			photoInterval = object.getInteger("photoInterval") == null ? 5
					: object.getInteger("photoInterval");
			uploadRecordInterval = object.getInteger("uploadRecordInterval") == null ? 1
					: object.getInteger("uploadRecordInterval");
			photoFaceCompare = object.getInteger("photoFaceCompare") == null ? 1
					: object.getInteger("photoFaceCompare");
			allowEndTime = object.getString("endTrainHours") == null ? "23:00"
					: object.getString("endTrainHours");
			questiontype = object.getInteger("questiontype") == null ? 0
					: object.getInteger("questiontype");
		} catch (Exception e) {

		}

		// Runs on the UI thread because this is reached from LoginSuccess, which the WebView calls
		// off the UI thread.
		runOnUiThread(() -> {
			showPageWebView(TrainMainActivity.this, mWebView);
			mWebView.addJavascriptInterface(getHtmlObject(), "jzjObj");

			mWebView.loadUrl(mUrl);
			face_btn.setVisibility(View.GONE);
			later_btn.setVisibility(View.GONE);
			textView1.setVisibility(View.GONE);
			classRoom_timing.setVisibility(View.VISIBLE);
			right_btn.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);

			// Shrinks the camera preview to a corner so the course page is visible.
			setrenSubfaceview();

			// onResume 在登录前不计时，登录后在此开始计时
			if (startTimingType == 1 && mCountDownTimer == null)
				startTrain();
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the seconds count for initData to restore.
		outState.putInt("times", mCountTiming);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// One message per timer tick, i.e. once per second.
			case 111:
				// 每n分钟上传一次培训记录并保存学时
				if (uploadRecordInterval != 0
						&& mCountTiming % (uploadRecordInterval * 60) == 0) {
					if (mCountTiming != 0) {
						uploadTraintime();
					}
				}
				// 每隔n分钟拍一张照片
				if (photoInterval != 0
						&& mCountTiming % (photoInterval * 60) == 0) {
					if (mCountTiming != 0) {
						// During sign-out no periodic photo is taken, and this tick neither counts
						// nor updates the label.
						if (trainstate == 2)
							return;
						trainstate = 1;
						takePicture(photoFaceCompare);

					}
				}
				mCountTiming += 1;
				// The end time is "HH:mm" or only "HH"; a minute of 0 becomes 60 so it can be read
				// as the end of the previous hour.
				String[] times = allowEndTime.split(":");
				int endHour = 0;
				int endMinute = 60;
				if (times.length == 2) {
					endHour = Integer.parseInt(times[0]);
					endMinute = Integer.parseInt(times[1]);
				} else {
					endHour = Integer.parseInt(times[0]);
					endMinute = 0;
				}
				if (endMinute == 0)
					endMinute = 60;
				// For "23:30" the warning fires when the clock is 23:26 to 23:29; for "23:00" it
				// fires at 22:56 to 22:59. In both cases it comes only every 30 seconds.
				if (endHour == DateTools.getHour()
						|| (endMinute == 60 && endHour - DateTools.getHour() == 1)) {
					if (endMinute - DateTools.getMinute() > 0
							&& endMinute - DateTools.getMinute() < 5
							&& mCountTiming % 30 == 0) {
						if (mCountDownTimer != null)
							mCountDownTimer.pause();
						showDialog("培训时间达到规定当天最晚培训时间，请立即签退", "签退", "",
								6);
					}
				}
				long millis = ((long) mCountTiming) * 1000;

				// The 4-hour cap (14400 seconds) is checked every 15 seconds; when it is hit the
				// timer pauses and the label is not updated.
				if (mCountTiming % 15 == 0) {
					DateTools.getCurrentDateTimeJ(0);

					MyLog.d("train", "" + mCountTiming);
					if (mCountTiming >= 14400) {
						if (mCountDownTimer != null)
							mCountDownTimer.pause();
						showDialog("已达到每天最大培训时长4小时，请点击确定上传当前培训学时。", "签退", "", 6);
						return;
					}
				}
				classRoom_timing.setText(DateTools.millsToHMS(millis));
				break;
			// Sent by takePicture when trainstate is 2, so the sign-out face check uses a
			// full-screen preview.
			case 222: // 签退识别：预览切换为全屏
				setSubfaceview();
				homestate = 1;
				showProgressDialog(R.string.signout_recognition);
				break;
			case 333: // 预览切换为小窗
				setrenSubfaceview();
				break;

			}

		}

	};

	/**
	 * True while the preview is the small corner view; the two resize methods act only on a real
	 * change.
	 */
	boolean isset = false;

	private void setSubfaceview() {
		if (isset) {
			isset = false;
		} else {
			return;
		}
		FrameLayout.LayoutParams lp;
		// Makes the larger screen side the width, e.g. 1080x1920 gives a 1920x1080 preview.
		if (height - width > 0) {
			lp = new FrameLayout.LayoutParams(height, width);
		} else {
			lp = new FrameLayout.LayoutParams(width, height);
		}
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.leftMargin = 0;
		lp.topMargin = 0;
		sign_surfaceview.setLayoutParams(lp);
	}

	private void setrenSubfaceview() {
		if (!isset) {
			isset = true;
		} else {
			return;
		}
		// A 150x150 preview with 10-pixel margins on the right and bottom.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(150, 150);
		lp.rightMargin = 10;
		lp.bottomMargin = 10;
		sign_surfaceview.setLayoutParams(lp);
	}

	public Object getHtmlObject() {
		// Bridge for the remote course page, registered as "jzjObj" in mWebView; each reply is
		// built by jsonstart.
		Object insertObj = new Object() {
			// 监听培训心跳
			// 保持正常
			@JavascriptInterface
			public String TrainHeart(final String trainId) {
				return jsonstart("1", "正常", "");
			}

			// 开始培训
			@JavascriptInterface
			public String TrainStart(final String itemCode) {
				// With type 2 the first TrainStart creates the timer and later ones resume a
				// paused timer.
				if (startTimingType == 2) {
					if (mCountDownTimer == null) {
						startTrain();
					} else {
						mCountDownTimer.pause();
						mCountDownTimer.resume();
					}
				}
				mItemCode = itemCode;

				return jsonstart("1", "开始培训", "");
			}

			// 暂停培训
			@JavascriptInterface
			public String TrainPause(final String itemCode, final String reason) {
				// -1 marks an ended session, which needs no pause.
				if (mTimingHours == -1l) {
					return jsonstart("1", "结束培训", "");
				}
				if (startTimingType == 2) {
					if (mCountDownTimer != null) {
						mCountDownTimer.pause();
					}
				}
				return jsonstart("1", "结束培训", "");
			}

			// 未满最短培训时长时返回该时长（分钟），否则返回0
			@JavascriptInterface
			public int trainCountTime() {
				if (trainLeastTimelength * 60 > mCountTiming) {
					return trainLeastTimelength;
				}
				return 0;
			}

			// 签退
			@JavascriptInterface
			public void signout() {
				// Sign-out requested by the course page; trainExit takes the sign-out photo and
				// pauses the timer.
				trainExit(1);
			}

			@JavascriptInterface
			public void pageRefresh() {
				// JavaScript interface calls arrive off the UI thread, so the reload is posted to
				// it.
				runOnUiThread(() -> mWebView.reload());
			}

		};
		return insertObj;
	}

	private void startDownTimer(long timing) {
		// Each one-second tick only sends message 111, so all counting runs on mHandler's thread.
		mCountDownTimer = new AdvancedCountdownTimer(timing, 1000) {

			@Override
			public void onTick(long millisUntilFinished, int percent) {
				mHandler.sendEmptyMessage(111);
			}

			@Override
			public void onFinish() {

			}
		}.start();
	}

	// 网页上开放的接口
	public Object getHtmljsObject() {
		// Bridge for the hidden local page, registered as "jzjObj" in web_js; it receives the
		// results of the login, upload and sign-out calls made through loadUrl.
		Object insertObj = new Object() {

			// 获取登录信息
			@JavascriptInterface
			public void LoginSuccess(final String message) {
				MyLog.d("yuyue", message);
				// The login reply replaces datainfo, so initTrain reads the session settings from
				// the server's answer.
				datainfo = message;

				// Resets the login flag that trainlogin set.
				state = 0;
				Toast.makeText(context, "开始培训", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
				initTrain();
			}

			// 获取登录信息
			@JavascriptInterface
			public void LoginFail(final int state, final String message) {
				dismissProgressDialog();
				TrainMainActivity.this.state = 0;
				if (state == 1) {
					showDialog(message, "重试识别", "稍后识别", 8);
				} else {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}

			}

			@JavascriptInterface
			public void takePhoto() {
				MyLog.d("yuyue", "takePhoto");
				dismissProgressDialog();
				TrainMainActivity.this.state = 0;
				takePicture();
			}

			@JavascriptInterface
			public void traintimeSuccess() {
				dismissProgressDialog();
				String date = DateTools.getCurrentDateTimeJ(0);
				// Stores the data and the "seconds=time" pair after each successful upload, so
				// loginOut can sign out later with the last uploaded count.
				SharedPreferencesUtils.editSharedPreferences(
						TrainMainActivity.this, "traindata", "data", datainfo);
				String time = mCountTiming + "=" + date;
				SharedPreferencesUtils.editSharedPreferences(
						TrainMainActivity.this, "traindata", "time", time);
				Toast.makeText(context, "学时上传成功！", Toast.LENGTH_LONG).show();
			}

			// 上传学时失败
			@JavascriptInterface
			public void traintimeFail(final int state, final String message) {
				dismissProgressDialog();
				// State 3 pauses the timer and asks the user to leave, state 4 asks for sign-out,
				// and any other state pauses the timer and shows the message.
				if (state == 3) {
					if (mCountDownTimer != null) {
						mCountDownTimer.pause();
					}
					showDialog(message, "退出", "", 1);
				} else if (state == 4) {
					showDialog("培训时间达到规定当天最晚培训时间，请立即签退", "签退", "",
							6);
				} else {
					if (mCountDownTimer != null) {
						mCountDownTimer.pause();
					}
					Toast.makeText(context, message, Toast.LENGTH_LONG)
							.show();
				}

			}

			// 上传照片
			@JavascriptInterface
			public void photoSuccess(final String photoId) {
				Toast.makeText(context, "照片上传成功！", Toast.LENGTH_LONG).show();
			}

			// 上传照片
			@JavascriptInterface
			public void photoFail(final int state, final String message) {
				dismissProgressDialog();
				// 1 提示信息 2重新识别
				if (state == 1) {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				} else if (state == 2) {
					Toast.makeText(context, "人脸识别失败，重新采集中",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			}

			@JavascriptInterface
			public void SignoutSuccess() {
				TrainMainActivity.this.homestate = 0;

				dismissProgressDialog();
				// Removes the stored session so a later sign-out cannot send it again.
				SharedPreferencesUtils.clearSharedPreferences(
						TrainMainActivity.this, "traindata");
				Toast.makeText(context, "签退成功！", Toast.LENGTH_LONG).show();
				Backactivity();
			}

			@JavascriptInterface
			public void SignoutFail(final int type, final String message) {
				dismissProgressDialog();
				TrainMainActivity.this.homestate = 0;
				if (type == 1) {
					showDialog(message, "立即重试", "强制签退", 2);
				} else {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				}
			}

			@JavascriptInterface
			public void repeatUploadSignout() {
				TrainMainActivity.this.homestate = 0;
				// Retries the sign-out through the sign-out branch of takePicture's callback.
				TrainMainActivity.this.trainstate = 2;
				takePicture(1);
			}

			@JavascriptInterface
			public void takePhoto(final int type) {
				// Type 1 is ignored; other types take a periodic photo with face comparison as
				// set.
				if (type == 1) {
					return;
				}
				TrainMainActivity.this.trainstate = 1;
				takePicture(photoFaceCompare);

			}

		};
		return insertObj;
	}

	@Override
	protected void takePicture() {
		showProgressDialog(R.string.face_recognition);
		// Login path: the photo goes to trainlogin, not to the trainstate branches.
		takeMainPicture(picture -> trainlogin(picture));
	}

	@Override
	protected void takePicture(final int type) {
		// The preview goes full screen before the photo is taken, so the sign-out face check sees
		// the whole frame.
		if (trainstate == 2)
			mHandler.sendEmptyMessage(222);
		takeMainPicture(picture -> {
			// The state is read when the photo arrives and reset to 0, so one photo is used for
			// only one upload.
			if (trainstate == 1) {
				trainstate = 0;
				uploadTrainphoto(picture);
			} else if (trainstate == 2) {
				trainstate = 0;
				// Sign-out type 6 is sent to the page as type 1.
				if (type == 6)
					uploadSignOut(picture, 1);
				else
					uploadSignOut(picture, type);
			}

		});
	}

	private void startTrain() {
		startDownTimer(mTimingHours);
	}

	// 人脸识别
	private void trainlogin(final String photo) {
		// Sends the login data, photo, capture time and device id to the local page, which answers
		// through LoginSuccess or LoginFail.
		String faceStartTime = DateUtils.getCurrentDateTime();
		state = 1;
		web_js.post(() -> web_js
				.loadUrl("javascript:trainlogin('" + datainfo + "', '"
						+ photo + "','" + faceStartTime + "','" + imei
						+ "')"));
	}

	// 调用网页上传学时
	private void uploadTraintime() {
		// The seconds count is sent as it is at posting time, together with the current lesson
		// code.
		web_js.post(() -> web_js.loadUrl("javascript:uploadtraintime('" + datainfo
				+ "','" + mItemCode + "','" + mCountTiming + "')"));
	}

	// 调用网页上传照片
	private void uploadTrainphoto(final String photo) {
		String date = DateTools.getCurrentDateTimeJ(0);
		web_js.post(() -> web_js.loadUrl("javascript:uploadphoto('" + datainfo + "','"
				+ photo + "','" + date + "' )"));
	}

	// 调用网页签退上传
	private void uploadSignOut(final String photo, final int type) {
		String date = DateTools.getCurrentDateTimeJ(0);
		web_js.post(() -> web_js.loadUrl("javascript:uploadSignout('" + datainfo + "','"
				+ photo + "','" + mCountTiming + "','" + date + "','"
				+ type + "' )"));

	}

	@Override
	protected void trainExit(int exitFlg) {
		// The sign-out state must be set before takePicture, which reads it to enlarge the preview
		// and route the photo.
		trainstate = 2;
		takePicture(exitFlg);
		if (mCountDownTimer != null)
			mCountDownTimer.pause();

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An existing timer is resumed only for type 1; type 2 waits for TrainStart from the page.
		if (mCountDownTimer != null) {
			if (startTimingType == 1) {
				mCountDownTimer.resume();
			}

		} else {// 开始计时
			if (startTimingType == 1) {
				// Before login (state 3) no timer is started.
				if (trainstate != 3) {
					startTrain();
				}
			}

		}
		// Opens the camera once per visible period; onPause clears the flag and onRestart sets it
		// again.
		if (!wake_screen) {
			wake_screen = true;
			mICamera = getBehindCamera(0);
			mICamera.stopPreview();
			if (!mICamera.startPreview(sign_surfaceview)) {
				showErrorDialog("摄像头打开失败,请退出程序后重试");
				return;
			}
		}
	}

	// menu home 等点击 回收 并不执行onDestroy
	@Override
	public void onPause() {
		// A sign-out dialog left open would outlive the pause, so it is closed here.
		if (homestate == 1)
			dismissProgressDialog();
		// Training time does not count while the activity is in the background.
		if (mCountDownTimer != null) {
			mCountDownTimer.pause();
		}
		closeBehindCamera();
		if (null != mICamera) {
			wake_screen = false;
			mICamera.stopPreview();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reopens the camera closed in onPause and sets wake_screen, so the following onResume
		// does not open it a second time.
		mICamera = getBehindCamera(0);
		mICamera.stopPreview();
		if (!mICamera.startPreview(sign_surfaceview)) {
			showErrorDialog("摄像头打开失败,请退出程序后重试");
			return;
		}
		wake_screen = true;
	}

	@Override
	protected void onDestroy() {
		// Detaches the clients, turns off JavaScript and destroys the course page before the
		// activity goes away.
		if (mWebView != null) {
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);

			mWebView.clearCache(true);

			mWebView.removeAllViews();

			mWebView.destroy();
		}

		super.onDestroy();

		// Cancels the timer so no more tick messages reach mHandler.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}

	}

	@Override
	public void onBackPressed() {
		// When online, back goes through the page's exit only when mDirection is 1; when offline
		// it leaves at once.
		if (NetUtil.isNetworkConnected(this)) {
			if (mDirection == 1)
				mWebView.loadUrl("javascript:index.exit()");
		} else {
			Backactivity();
		}
	}

	@Override
	protected void Backactivity() {// 退出页面回到远程页面
		// Result code 1 tells the calling screen that training has ended.
		Intent intent = new Intent(this, RemoteGaoNewDaActivity.class);
		this.setResult(1, intent);
		this.finish();
	}

	@Override
	protected void takeMainPicture(CallBack callBack) {
		// A voice prompt plays first, and the photo is taken only when it finishes, so the user is
		// facing the camera.
		MediaUtil.startPlayAudio(this, R.raw.lookface, new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mICamera.takePhoto(new ICamera.PhotoListener() {

					@Override
					public void fetchPhoto(Bitmap bitmap) {
						// The photo is scaled to half its width and height, compressed as JPEG at
						// quality 80 and Base64-encoded for the JavaScript call.
						final String photo = StringUtils
								.encodeBase64Str(BitmapUtils.toBytes(
										BitmapUtils.smallBitmap(bitmap,
												bitmap.getWidth() / 2, bitmap
														.getHeight() / 2),
										Bitmap.CompressFormat.JPEG, 80));// 压缩

						callBack.onSuccess(photo);
					}
				});

			}
		});
	}

}
