/*
 * Shows one of six bundled HTML pages in a WebView. The page is chosen by the int extra "state": 0
 * loads login.html and 5 loads attentionitem.html. If the intent has no extras, onCreate returns
 * after setting the layout, so no title, view setup or page load happens. Links stay inside the
 * same WebView, and any SSL error cancels the load.
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerex.yunxing.R;

@SuppressLint("NewApi") public class AdActivity extends BaseActivity{
	WebView mWeb_Wv;
	/**
	 * The index is the "state" extra. A value outside 0 to 5 makes mBaseUrls[state] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] mBaseUrls = {"file:///android_asset/html/login.html","file:///android_asset/html/trainorder.html",
			"file:///android_asset/html/trainhistroy.html","file:///android_asset/html/traintime.html",
			"file:///android_asset/html/nettrain.html","file:///android_asset/html/attentionitem.html"};
	private int state = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return;
		}
		// Bundle.getInt returns 0 when the key is absent, which selects login.html.
		state = bundle.getInt("state");
		initView("功能介绍");
		init();
	}
	@SuppressLint("NewApi") @Override
	protected void initView(String initTitle) {
		super.initView(initTitle);
		mLeft_Btn.setVisibility(View.VISIBLE);
		mWeb_Wv = (WebView)findViewById(R.id.web_show_wv);
	}
	@SuppressLint("SetJavaScriptEnabled") private void init() {
		WebSettings seting = mWeb_Wv.getSettings();
		seting.setJavaScriptEnabled(true);//支持与JavaScript交互
		seting.setUseWideViewPort(true);//将图片调整到适合webview的大小
		seting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// setMediaPlaybackRequiresUserGesture only exists on newer API levels, so it is only
		// called above SDK 16.
		if (Build.VERSION.SDK_INT > 16) {
			seting.setMediaPlaybackRequiresUserGesture(false);
		}
		mWeb_Wv.setVisibility(View.VISIBLE);
		mWeb_Wv.loadUrl(mBaseUrls[state]);
		mWeb_Wv.setWebViewClient(new HelloWebViewClient());
	}
	/**
	* 页面暂停时刷新webview
	*/
	@Override
	public void onPause() {
		if (mWeb_Wv != null) {
			// Reloads the current page each time the activity pauses.
			mWeb_Wv.reload();
		}
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.left_btn) {
			finish();
		}
	}
	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView and returns true, so no other app is asked to
			// handle it.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
		}
		@SuppressLint("NewApi") @Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling rejects the certificate, so a page with an SSL error fails to load
			// instead of continuing.
			handler.cancel();
		}
	}
}
