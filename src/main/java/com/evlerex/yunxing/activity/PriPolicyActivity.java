/*
 * Displays the privacy policy page in a WebView, keeps every link the user follows inside that
 * view, and cancels any load that hits a certificate error. The back button closes the screen.
 */
package com.evlerex.yunxing.activity;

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

/**
 * ClassName:PriPolicyActivity Function: 隐私政策界面
 */
public class PriPolicyActivity extends BaseActivity {

    WebView mWeb_Wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pripolicy);
        initView("隐私政策");
        init();
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);
        // Looked up here because init, called right after initView in onCreate, configures this
        // WebView.
        mWeb_Wv = (WebView) findViewById(R.id.web_show_wv);
    }

    private void init() {
        WebSettings settings = mWeb_Wv.getSettings();
        // JavaScript is on, and wide viewport plus overview mode fit the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17 on, hence the SDK_INT > 16 guard.
        if (Build.VERSION.SDK_INT > 16) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        mWeb_Wv.loadUrl("http://policy.example/yszc.html");
        // The client is installed after loadUrl is issued; later navigations go through it.
        mWeb_Wv.setWebViewClient(new HelloWebViewClient());
    }

    class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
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

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any SSL error, so such a page is not shown.
            handler.cancel();
        }
    }

    @Override
    public void onPause() {
        // Each pause reloads the page, so returning to the screen shows a fresh copy.
        mWeb_Wv.reload();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
