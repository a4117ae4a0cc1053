/*
 * Holds the server addresses and ad switches as mutable static fields shared by the whole app,
 * plus factories for the front and rear cameras. Every reader sees the current value, so
 * reassigning a field at runtime changes what later requests and screens use.
 */
package com.evlerex.yunxing;

import com.evlerex.yunxing.camera.AndroidCamera;
import com.evlerex.yunxing.camera.ICamera;

/**
 * 服务器地址与全局配置。地址在启动时由类型1000的应答替换(见WelcomeSplashActivity、MainActivity)。
 */
public class Constants {
	/** 门面(当前平台)地址,请求类型号接在其后 */
	public static String BASE_URL = "http://menmian.app.example/app/";
	/**
	 * Copied once from BASE_URL when the class is initialized, so a later reassignment of BASE_URL
	 * does not change this field or BASE_URL_NEW.
	 */
	public static String BASE_URL_OLD = BASE_URL;
	public static String BASE_URL_NEW = BASE_URL;
	/** 旧远程培训地址,方法名接在其后 */
	public static String TRAIN_URL = "http://train.app.example/svc?method=";
	/** 新远程培训地址 */
	public static String VIDEO_URL = "http://video.app.example/video";
	/** 驾考系统地址 */
	public static String TRAIN_KEMU = "http://kemu.app.example/kemu";
	/** 支付地址 */
	public static String PAY_URL = "http://pay.app.example/pay";
	/** 插屏广告配置: "开关,x,访问次数" */
	public static String CHAPING_STATUS = "";
	/** 为true时拉取开屏广告,由广告回调进入应用 */
	public static boolean IS_NOT_ADVERT = true;

	public static ICamera getFrontCamera() {
		return AndroidCamera.front();
	}

	/**
	 * The orientation value is passed through unchanged to AndroidCamera.behind.
	 */
	public static ICamera getBehindCamera(int orientation) {
		return AndroidCamera.behind(orientation);
	}
}
