/*
 * Sets up app-wide services when the process starts. onCreate stores the instance in a static
 * field for getyunxingApplicationInstance. It then starts the crash-report and ad SDKs, chooses a
 * storage base path, and starts a location client that asks for a fix every 60 seconds. Accepted
 * fixes from mListener are written to StaticPool.bDLocation. A caller can hand a
 * LocationOverListener to requestLocClick to be told when a fix is accepted. APP_BASE_PATH and
 * HAS_SDCARD keep their initial values until onCreate has run initAppFolderPath.
 */
package com.evlerex.yunxing;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evlerex.yunxing.util.FileUtils;
import com.evlerex.yunxing.util.StringUtils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.bugly.crashreport.CrashReport;

public class YunXingApplication extends Application {

	private static final String APP_FOLDER = "/yunxing";
	/**
	 * Set to true when external storage or the special phone sdcard path is found, and to false
	 * when the path falls back to the private cache directory.
	 */
	public static boolean HAS_SDCARD = false;
	public static String APP_BASE_PATH = "";
	/**
	 * Stays null until onCreate runs, so the instance getter returns null before that.
	 */
	private static YunXingApplication mApplication = null;
	/**
	 * This is the listener registered with mLocationClient, so every location result passes
	 * through it.
	 */
	private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
		/**
		 * 定位请求回调函数
		 * @param location 定位结果
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result or a result of type 167 is dropped: the last stored fix stays in
			// StaticPool.bDLocation and mLocationOver is not called.
			if (null != location && location.getLocType() != 167) {
				StaticPool.bDLocation = location;
				// The listener is not cleared after it is called, so each later periodic fix calls
				// it again until requestLocClick replaces it.
				if (mLocationOver != null) {
					mLocationOver.locationOver();
				}
			}
		}

		/**
		 * 网络连接回调函数
		 * @param message 热点回调信息
		 * @param type 热点类型
		 */
		@Override
		public void onConnectHotSpotMessage(String message, int type) {
			super.onConnectHotSpotMessage(message, type);
		}

		/**
		 * 定位能力回调信息
		 * @param code  定位结果类型
		 * @param intCode 诊断类型
		 * @param message 定位信息
		 */
		@Override
		public void onLocDiagnosticMessage(int code, int intCode, String message) {
			super.onLocDiagnosticMessage(code, intCode, message);
			// The code and intCode pair picks one message text. Any pair not listed leaves only
			// the prefix.
			StringBuffer locationDC = new StringBuffer(256);
			locationDC.append("诊断结果: ");
			if (code == 161) {
				if (intCode == 1) {
					locationDC.append("网络定位成功，没有开启GPS，建议打开GPS会更好").append("\n" + message);
				} else if (intCode == 2) {
					locationDC.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好").append("\n" + message);
				}
			} else if (code == 67) {
				if (intCode == 3) {
					locationDC.append("定位失败，请您检查您的网络状态").append("\n" + message);
				}
			} else if (code == 62) {
				if (intCode == 4) {
					locationDC.append("定位失败，无法获取任何有效定位依据").append("\n" + message);
				} else if (intCode == 5) {
					locationDC.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位").append(message );
				} else if (intCode == 6) {
					locationDC.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试").append("\n" + message);
				} else if (intCode == 7) {
					locationDC.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试").append("\n" + message);
				} else if (intCode == 9) {
					locationDC.append("定位失败，无法获取任何有效定位依据").append("\n" + message);
				}
			} else if (code == 167) {
				if (intCode == 8) {
					locationDC.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限").append("\n" + message);
				}
			}
		}
	};
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Holds only one callback at a time, and each requestLocClick call overwrites the previous
	 * one.
	 */
	public LocationOverListener mLocationOver;
	public Vibrator mVibrator;
	/**
	 * 获取当前类的实例（单例模式）
	 * @return 返回实例
	 */
	public static YunXingApplication getyunxingApplicationInstance() {
		return mApplication;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so the singleton getter works while the SDK and location setup run.
		mApplication=this;
		config(this);
		initAppFolderPath();
		// Runs after the storage path is set, so location callbacks start only once APP_BASE_PATH
		// is known.
		initLocation();
	}
	/**
	 * 通过判断sd卡是否存在以及媒体是否能用来初始化app存储路径
	 */
	private void initAppFolderPath() {
		String basePath = "";
		// Fallback order is external storage, then the special phone sdcard path, then the app
		// cache dir. If neither sdcard source exists, APP_BASE_PATH becomes the cache dir path
		// plus "/yunxing".
		if (FileUtils.SdcardExsit()) {
			basePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			HAS_SDCARD = true;
		} else {
			basePath = FileUtils.getSpecialPhoneSdcard();
			if (StringUtils.isNotEmpty(basePath)) {
				HAS_SDCARD = true;
			} else {
				basePath = getCacheDir().toString();
				HAS_SDCARD = false;
			}
		}
		APP_BASE_PATH = basePath + APP_FOLDER;
		// Copied so FileUtils uses the same base path as this class.
		FileUtils.APP_BASE_PATH = APP_BASE_PATH;
	}
	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mListener);
		// 震动用于提醒
		mVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");//设置地址信息
		option.setScanSpan(60000);// 设置发起定位请求的间隔时间为1分钟ms,输入非0的数则设置为连续定位模式
		mLocationClient.setLocOption(option);
		// Called after setLocOption, so the GPS, coordinate type and scan span apply from the
		// first request.
		mLocationClient.start();
	}
	/**
	 * 初始化崩溃上报与广告SDK
	 * @param mContext 上下文
	 */
	void config(Context mContext) {
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
		GDTAdSdk.init(mContext, "YOUR_GDT_APP_ID");
		// 设置为老版渠道
		GlobalSetting.setChannel(1);
		// 启用联盟SDK运营工具
		GlobalSetting.setEnableMediationTool(true);
	}
	/**
	 * 定位请求
	 * @param mLocationOver
	 */
	public void requestLocClick(LocationOverListener mLocationOver) {
		this.mLocationOver = mLocationOver;
		// Needs mLocationClient, so this must be called only after onCreate has run initLocation.
		mLocationClient.requestLocation();
	}
	/**
	 * 程序结束
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Guards against a client that was never created because onCreate did not reach
		// initLocation.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onTerminate();
	}
	/**
	 * 定位监听事件
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			MyLog.v("kchao", "location receive");
			if (location == null) {
				return;
			}
			MyLog.v("kchao", "location lon" + location.getLongitude());
			if (StringUtils.isNotEmpty(location.getCity())) {
				MyLog.v("kchao", "location city" + location.getCity());
				mLocationClient.getLocOption().setScanSpan(20 * 60 * 1000);// 设置发起定位请求的间隔时间为20分种ms,输入非0的数则设置为连续定位模式
				StaticPool.bDLocation = location;
			}
		}
	}
	/**
	 * 定位结束后监听事件
	 */
	public interface LocationOverListener {
		/**
		 * Invoked from mListener each time a fix passes its type check.
		 */
		public void locationOver();
	}
}
