/*
 * Shows one web page in a WebView under a title bar whose left button closes the screen. onCreate
 * reads the string extra "keyword" and, when it is non-empty, passes it to showWebView as the URL
 * to load. With no extras or an empty value the view stays blank.
 */
package com.evlerex.yunxing.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;
import com.evlerex.yunxing.util.StringUtils;

public class BrowserMainActivity extends BaseActivity implements View.OnClickListener {
	WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser_main);
		initView("详情");
		mLeft_Btn.setVisibility(View.VISIBLE);
		mLeft_Btn.setBackgroundResource(R.drawable.left_back_bg);
		mLeft_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getExtras is null when the intent carries no extras; returning here leaves the page
		// unloaded.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle == null) {
			return;
		}
		String keyword = mBundle.getString("keyword");
		if (!StringUtils.isEmpty(keyword))
			showWebView(keyword);

	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showWebView(String url) {
		try {
			mWebView = (WebView) findViewById(R.id.web_show_wv);
			mWebView.requestFocus();
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
				}

			});

			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setDefaultTextEncodingName("utf-8");// 设置编码
			settings.setDomStorageEnabled(true);

			settings.setDatabaseEnabled(true);
			String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
			settings.setAppCachePath(appCachePath);
			settings.setAppCacheEnabled(true);

			// A cached copy is used whenever one exists, even if expired, and the network only
			// otherwise, so a page can show stale content.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			settings.setAllowFileAccess(true);
			// setMediaPlaybackRequiresUserGesture exists from API 17, the first level above
			// JELLY_BEAN, so older devices skip the call.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				settings.setMediaPlaybackRequiresUserGesture(false);
			}

			mWebView.loadUrl(url);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
