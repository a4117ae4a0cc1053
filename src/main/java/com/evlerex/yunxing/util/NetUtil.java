/*
 * Reports connectivity through ConnectivityManager: whether an active network is available, and
 * which of the NONE, WIFI or MOBILE codes applies. Mobile is checked first, so a device with both
 * mobile and Wi-Fi connected reports MOBILE.
 */
package com.evlerex.yunxing.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/**
 * @description 检测网络状态
 */
public class NetUtil {
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	public static boolean isNetworkConnected(Context context) { 
		// A null context counts as offline rather than throwing; getNetworkState has no such
		// check.
		if(context==null) return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo infor = cm.getActiveNetworkInfo();
		if (infor != null) {
			return infor.isAvailable();
		}
		return false;
	}

	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A device without a mobile radio has no mobile network info.
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State gprs = mobile == null ? null : mobile.getState();

		int networkstate = NONE;

		if (gprs == State.CONNECTED || gprs == State.CONNECTING) {
			networkstate = MOBILE;

		} else {
			// Reached when mobile is neither connected nor connecting, including when no mobile
			// info exists.
			State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
					.getState();
			if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
				networkstate = WIFI;
			} else {
				networkstate = NONE;
			}
		}

		return networkstate;
	}
}
