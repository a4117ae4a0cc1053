package com.evlerex.yunxing.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Device id, "" when it cannot be read (no permission or no phone). */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** Device id of the given SIM slot, "" when it cannot be read. */
	public static String getIMEI(Context context, int slot) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return getIMEI(context);
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId(slot);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
