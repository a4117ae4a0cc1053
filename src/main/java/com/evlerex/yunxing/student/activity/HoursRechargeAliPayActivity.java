/*
 * Shows an Alipay H5 payment page in a WebView, taking its address from the intent's "url" extra.
 * Each http(s) navigation is first offered to Alipay's PayTask interceptor. A navigation it does
 * not take is loaded in the WebView. An intercepted one opens a non-cancelable dialog where the
 * user reports success or failure, which sets result code 20 or 10 and finishes. A return URL
 * delivered by the pay callback is loaded back into the same WebView on the UI thread.
 */
package com.evlerex.yunxing.student.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;

public class HoursRechargeAliPayActivity extends BaseActivity {

    private WebView mWebView;

    /**
     * Payment page address read from the "url" extra; it stays empty until init reads the extra.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_hours_recharge_wxpay);
        initView("充值详情");
        init();
    }

    private void init() {
        mLeft_Btn.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.wv_pay_h5);
        // getExtras returns null when the intent carries no extras, so getString throws and the
        // activity finishes before any page setup.
        try {
            Bundle bundle = getIntent().getExtras();
            url = bundle.getString("url");
        } catch (Exception e) {
            finish();
            return;
        }
        // Rejects an empty value or anything URLUtil does not treat as an http or https address,
        // showing an error dialog whose confirm button finishes the activity.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            new AlertDialog.Builder(this).setTitle("错误异常").setMessage("必须配置需要打开的url")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
        mWebView.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // Lets page script open windows and lets the WebView keep cookies; third-party cookies are
        // enabled per WebView, and only on Lollipop and later.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        webSettings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        // 支付宝返回url拦截
        mWebView.setWebViewClient(new MyWebViewClient());
        // 用传过来的url
        if (URLUtil.isNetworkUrl(url)) {
            mWebView.loadUrl(url);
        }
        // 调试版本开启调试工具
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Any other scheme is dropped: returning true stops the WebView from loading it, and
            // nothing else is done with it.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                return true;
            }
            /**
             * 二合一接口(payInterceptorWithUrl)拦截支付宝H5支付
             */
            final PayTask task = new PayTask(HoursRechargeAliPayActivity.this);
            // payInterceptorWithUrl returns whether Alipay takes over this URL; its callback fires
            // later with the pay result.
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    // 支付结果返回
                    final String url = result.getReturnUrl();
                    // Only a non-empty return URL is loaded, and the load is posted to the UI
                    // thread because WebView calls must run there.
                    if (!TextUtils.isEmpty(url)) {
                        HoursRechargeAliPayActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(url);
                            }
                        });
                    }
                }
            });

            /**
             * 判断是否成功拦截
             * 若成功拦截，则无需继续加载该URL；否则继续加载
             */
            if (!isIntercepted) {
                view.loadUrl(url);
            }
            // Only a navigation that Alipay took over opens the result dialog.
            if (isIntercepted) {
                initData();
            }
            // Always returns true, so the WebView never loads a URL on its own; a URL that was not
            // intercepted has already been loaded explicitly above.
            return true;
        }
    }


    /**
     * Builds the result dialog on first use and reuses that instance for every later interception.
     */
    @Override
    protected void initData() {
        if (alertDialog == null) {
            initdialog();
        }
        alertDialog.show();
    }

    /**
     * Walks back through the WebView's page history and closes the activity only when there is no
     * earlier page.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private AlertDialog alertDialog;

    /**
     * Inflates the pay-result layout. Its success view sets result code 20 and its failure view
     * sets 10, and each then finishes so the caller can read the code.
     */
    private void initdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_wechat_h5_pay, null);
        TextView tvSuccess = (TextView) view.findViewById(R.id.tv_wechat_success);
        TextView tvFailure = (TextView) view.findViewById(R.id.tv_wechat_failure);
        tvSuccess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HoursRechargeAliPayActivity.this.setResult(20);
                finish();
            }
        });
        tvFailure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HoursRechargeAliPayActivity.this.setResult(10);
                finish();
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        // Neither back nor an outside touch closes the dialog, so the user must pick one of the
        // two answers.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Detaches child views and destroys the WebView to release it; an error from destroy is
        // ignored, and the field is cleared either way.
        if (mWebView != null) {
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }
            mWebView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
