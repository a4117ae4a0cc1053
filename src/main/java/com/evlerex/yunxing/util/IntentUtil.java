/*
 * Starts three activities from a given Context, passing inputs as intent extras: the exam result
 * screen gets subject, score and ifPassed, the main screen an update flag, and the browser screen
 * a URL.
 */
package com.evlerex.yunxing.util;

import android.content.Context;
import android.content.Intent;

import com.evlerex.yunxing.activity.MainActivity;
import com.evlerex.yunxing.browser.BrowserMainActivity;
import com.evlerex.yunxing.guide.likao.ExamResultActivity;

public class IntentUtil {

	public static void gotoExamResult(Context mContext, int subject,
			int score, boolean ifPassed) {
		Intent toExamResult = new Intent(mContext,ExamResultActivity.class);
		toExamResult.putExtra("subject", subject);
		toExamResult.putExtra("score", score);
		toExamResult.putExtra("ifPassed", ifPassed);
		mContext.startActivity(toExamResult);
	}

	public static void gotoMain(Context mContext,boolean flag) {
		Intent main = new Intent(mContext,MainActivity.class);
		main.putExtra("update", flag);
		mContext.startActivity(main);
	}

	public static void gotoWebViewActivity(Context mContext,String url) {
		Intent toWebView = new Intent(mContext,BrowserMainActivity.class);
		// The URL travels under the key keyword, so the browser activity must read that key.
		toWebView.putExtra("keyword", url);
		mContext.startActivity(toWebView);
	}

}
