/*
 * Keeps the logged-in user in a static field for the life of the process. It also writes the login
 * reply text and the remember-login flag to the "userInfo" preferences, reusing the current uid
 * for the per-user key.
 */
package com.evlerex.yunxing;

import android.content.Context;

import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

/**
 * 当前登录用户。未登录时getUser返回null
 */
public class StaticUserManager {
	private static User mUser;

	public static User getUser(Context context) {
		return mUser;
	}

	public static void setUser(User user) {
		mUser = user;
	}

	public static String getUid(Context context) {
		return mUser == null ? "" : mUser.getUid();
	}

	/**
	 * 保存登录应答原文,按用户区分
	 */
	public static void saveUserStr(String userStr, Context context) {
		// The key ends with the current uid, so setUser must run before this call. With no user
		// set, getUid returns "" and the key is plain "userStr".
		SharedPreferencesUtils.editSharedPreferences(context, "userInfo", "userStr" + getUid(context), userStr);
	}

	/**
	 * 是否记住登录(自动登录)
	 */
	public static void setIfSave(Context context, boolean ifSave) {
		SharedPreferencesUtils.editSharedPreferences(context, "userInfo", "isRemember", ifSave);
	}

	public static boolean isIfSave(Context context) {
		// Returns false when the flag has never been written.
		return SharedPreferencesUtils.getBooleanValue(context, "userInfo", "isRemember", false);
	}
}
