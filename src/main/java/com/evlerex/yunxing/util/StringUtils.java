package com.evlerex.yunxing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.util.UUID;

/**
 * 字符串工具类
 */
public class StringUtils {
	private static long lastClickTime;

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** Integer.parseInt, def when null or not an integer ("4.5" gives def). */
	public static int StringToInt(String str, int def) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return def;
		}
	}

	public static double StringToDouble(String str, double def) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return def;
		}
	}

	public static float StringToFloat(String str, float def) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
			return def;
		}
	}

	public static long StringToLong(String str, long def) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return def;
		}
	}

	/** Base64 without line breaks. */
	public static String encodeBase64Str(byte[] bytes) {
		if (bytes == null)
			return "";
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** JPEG (ImageUtil.getBytes) then Base64. */
	public static String encodeBase64Str(Bitmap bitmap) {
		return encodeBase64Str(ImageUtil.getBytes(bitmap));
	}

	/** A random id made once and kept in the "device" preferences. */
	public static String getUUID(Context context) {
		String uuid = SharedPreferencesUtils.getStringValue(context, "device", "uuid");
		if (isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			SharedPreferencesUtils.editSharedPreferences(context, "device", "uuid", uuid);
		}
		return uuid;
	}

	/** true when called again within 1 s of the last call. */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 1000)
			return true;
		lastClickTime = time;
		return false;
	}
}
