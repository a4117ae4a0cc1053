/*
 * Shows a page in a WebView, taking the screen title and the url from the intent extras "title"
 * and "url", and closes when the left button is tapped.
 */
package com.evlerex.yunxing.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;

/**
 * 显示一篇学车指导的本地页面,extras: title, url
 */
public class GuideWebViewShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_web_show);
		initView(getIntent().getStringExtra("title"));
		mLeft_Btn.setVisibility(View.VISIBLE);
		WebView webView = (WebView) findViewById(R.id.guide_web_wv);
		// With a WebViewClient set, links open inside this WebView instead of being handed to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}
}
