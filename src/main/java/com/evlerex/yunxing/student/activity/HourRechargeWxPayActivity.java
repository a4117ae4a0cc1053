package com.evlerex.yunxing.student.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerex.yunxing.Constants;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付H5页
 *
 */
public class HourRechargeWxPayActivity extends BaseActivity {
    private WebView webView;
    private AlertDialog alertDialog;
    private String webUrl;//H5支付的地址
    private String referer;//H5支付的referer

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_hours_recharge_wxpay);
        Bundle bundle = getIntent().getExtras();
        // Without extras this returns before initView, so webView stays null, which onDestroy
        // allows for.
        if (null == bundle) {
            return;
        }
        this.webUrl = bundle.getString("url");
        // The Referer always comes from Constants.PAY_URL, never from the intent.
        this.referer = Constants.PAY_URL;
        initView("充值详情");
    }

    @Override
    protected void initView(String title) {
        super.initView(title);
        mLeft_Btn.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.wv_pay_h5);
        initData();
    }

    @Override
    protected void initData() {
        webviewSetpay();
    }

    private void webviewSetpay() {
        webView.getSettings().setJavaScriptEnabled(true);//设置js能够使用
        webView.getSettings().setDomStorageEnabled(true);
        // An empty Referer or URL only shows a toast; loadPayPage below is still called with those
        // values.
        if (TextUtils.isEmpty(referer)) {
            Toast.makeText(this, "网络不给力～", Toast.LENGTH_LONG).show();
        } else {
            if (TextUtils.isEmpty(webUrl)) {
                Toast.makeText(this, "网络不给力～", Toast.LENGTH_LONG).show();
            }
        }
        loadPayPage(referer,webUrl);
    }

    private void initdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_wechat_h5_pay, null);
        TextView tvSuccess = view.findViewById(R.id.tv_wechat_success);
        TextView tvFail = view.findViewById(R.id.tv_wechat_failure);
        tvSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 20 makes HoursRechargeActivity query the hour allotment again to confirm the
                // purchase.
                setResult(20);
                finish();
            }
        });
        tvFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any result other than 20, including this 10, is ignored by the caller.
                setResult(10);
                finish();
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        // Back cancels the dialog but a touch outside does not; cancelling leaves this page open
        // with no result set.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    private void loadPayPage(final String refererStr,String urlStr) {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", refererStr);
        webView.loadUrl(urlStr, extraHeaders);
        webView.setWebViewClient(new WebViewClient() {
            //根据协议的参数，判断是否是所需要的url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle a null URL itself.
                if (null == url) {
                    return false;
                }
                try {
                    // The confirm dialog is built once and shown on every intercepted navigation,
                    // so the user can report the outcome after coming back from WeChat.
                    if (alertDialog == null) {
                        initdialog();
                    }
                    alertDialog.show();
                    Display display = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                    // Dialog width is 75% of the display width; for example, a 1080-pixel-wide
                    // display gives 810.
                    lp.width = (int) (display.getWidth() * 0.75);
                    alertDialog.getWindow().setAttributes(lp);
                    if (url.startsWith("weixin://wap/pay?")) {//如果是weixin://wap/pay?的scheme协议
                        // If no app handles the scheme, startActivity throws, and the catch below
                        // consumes the navigation.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("https://wx.tenpay.com")) {//如果是https://wx.tenpay协议，则需要添加referer再加载url
                        // Extra headers passed to loadUrl apply only to that load, so the Referer
                        // is added again for this host.
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", refererStr);
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                } catch (Exception e) {
                    // On any failure the navigation is consumed and nothing is loaded.
                    return true;
                }
                // Other URLs load in this WebView without the Referer header.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error stops the load instead of going on.
                handler.cancel();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Finishing without setResult returns RESULT_CANCELED, which the caller ignores.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            // Dismissing first keeps the dialog window from outliving the activity.
            alertDialog.dismiss();
        }
        if (webView != null) {
            webView.removeAllViews();
            try {
                // Errors from destroy are ignored so teardown still reaches the null assignment.
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
    }
}
