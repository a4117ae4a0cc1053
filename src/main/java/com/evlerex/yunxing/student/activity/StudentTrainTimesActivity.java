/*
 * Hosts a local HTML page in a WebView. onCreate sets the layout and banner, then showWebView
 * configures the view, registers a JavaScript bridge named jzjObj and loads index.html from the
 * app's assets. Links to asset pages load inside the WebView, while other URLs go to the system as
 * ACTION_VIEW intents. The page can close the activity through signout or reload itself through
 * pageRefresh. onDestroy detaches the clients and destroys the WebView.
 */
package com.evlerex.yunxing.student.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;

public class StudentTrainTimesActivity extends BaseActivity {

	private WebView mWebView = null;
	/**
	 * Chooses how the key listener handles Back: 0 hands it to the page's script, and any other
	 * value steps back in WebView history.
	 */
	private int mDirection = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_times);
		bannerContainer = (ViewGroup) this.findViewById(R.id.train_staus_banner);
		initBanner("YOUR_BANNER_AD_ID");
		showWebView();
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showWebView(){
		// Any exception during setup is printed and swallowed, so a failure partway leaves the
		// WebView partly configured and the page may not load.
		try {
			mWebView = (WebView) this.findViewById(R.id.web_show_wv);
			mWebView.requestFocus();
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true in every case stops the WebView from loading URLs on its own.
					// Asset URLs are loaded explicitly, the rest go to an external activity, and a
					// failed launch is only printed.
					if (url != null && url.startsWith("file:///android_asset/")) {
						view.loadUrl(url);
					} else if (url != null) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// The title reads Loading... while progress is below 80, then switches to a
					// fixed title. The progress value is passed on each change.
					StudentTrainTimesActivity.this.setTitle("Loading...");
					StudentTrainTimesActivity.this.setProgress(progress);
					if (progress >= 80) {
						StudentTrainTimesActivity.this.setTitle("JsAndroid Test");
					}
				}
			});

			mWebView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only Back's key-down is consumed. With mDirection 0 the page's
					// backButtonHandler decides; otherwise the WebView steps back in history.
					// Other keys and key-up events pass through.
					if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
						if(mDirection  == 0){
							mWebView.loadUrl("javascript:questionIndex.backButtonHandler()");//调用js中的函数：questionIndex.backButtonHandler()
							return true;
						} else {
							mWebView.goBack();
							return true;
						}
					}
					return false;
				}
			});

			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true); // 支持js
			// Pages loaded from file URLs, such as index.html, may read other files and reach any
			// origin.
			webSettings.setAllowUniversalAccessFromFileURLs(true);

			webSettings.setAllowFileAccessFromFileURLs(true);
			webSettings.setDefaultTextEncodingName("utf-8"); // 设置字符编码
			// 启用数据库
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);

			//启用Application Cache API
			String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

			webSettings.setAppCachePath(cacheDirPath);
			webSettings.setAppCacheEnabled(true);
			// LOAD_CACHE_ELSE_NETWORK uses cached resources even when expired and goes to the
			// network only on a cache miss.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setAllowFileAccess(true);

			// setMediaPlaybackRequiresUserGesture exists from API 17, hence the check for a
			// version above JELLY_BEAN (16).
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				// 允许无需用户手势播放媒体
				webSettings.setMediaPlaybackRequiresUserGesture(false);
			}

			// The bridge is added before loadUrl, so jzjObj is already in place when the page's
			// scripts run.
			mWebView.addJavascriptInterface(getHtmlObject(), "jzjObj");
			mWebView.loadUrl("file:///android_asset/html/index.html");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * JsObject
	 */
	public Object getHtmlObject(){
		return new Object() {

			@JavascriptInterface
			public String TrainStart(String mData) {
				// TrainStart, TrainPause and TrainHeart accept the page's data and each returns an
				// empty string to the script.
				return "";
			}

			@JavascriptInterface
			public String TrainPause(String mData, String trainKey) {
				return "";
			}

			@JavascriptInterface
			public String TrainHeart(String mData) {
				return "";
			}

			@JavascriptInterface
			public void signout() {
				// A signout call from the page finishes the activity through Backactivity.
				Backactivity();
			}
			@JavascriptInterface
			public void pageRefresh() {
				// Bridge calls come on the bridge thread; the WebView is used on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.reload();
					}
				});
			}
			
		};
	}
	
	private void Backactivity() {
		finish();
	}

	
	@Override
	protected void onDestroy() {
		// The clients are detached and JavaScript turned off before destroy(). clearCache(true)
		// also deletes the disk cache files, not only the in-memory cache.
		if (mWebView != null) {
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearCache(true);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
