/*
 * Attendance screen that pairs a camera preview with a local HTML page in a WebView. It sends a
 * face photo to the page's trainlogin script and then acts on the page's replies. onCreate reads
 * the JSON extra "data" and takes an id card value and a device id from it, using the IMEI or a
 * UUID when the IMEI is empty or "0". It then loads the page and wires up the buttons. takePicture
 * plays a prompt sound, takes the photo when the sound ends, and calls the page with the escaped
 * text values and the Base64 JPEG. The page answers through the jzjObj object: success opens
 * TrainActivity, failure shows a retry dialog or a toast, and a takePhoto call repeats the
 * capture. The camera preview is started in onRestart or onResume and stopped in onPause.
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.camera.CameraActivity;
import com.evlerex.yunxing.camera.ICamera;
import com.evlerex.yunxing.util.BitmapUtils;
import com.evlerex.yunxing.util.DateUtils;
import com.evlerex.yunxing.util.MediaUtil;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.StringUtils;
import com.evlerex.yunxing.util.ViewInject;

/**
 * 考勤
 */
public class TrainSignActivity extends CameraActivity {
    @ViewInject(R.id.later_btn)
    private Button later_btn;
    @ViewInject(R.id.face_btn)
    private Button face_btn;
    @ViewInject(R.id.sign_surfaceview)
    private SurfaceView sign_surfaceview;
    @ViewInject(R.id.sign_url)
    private WebView mWebView;// 教室webview控件

    // 身份证号
    String idcard = "000000000000000000";
    Context context = this;// 上下文对象

    /**
     * JSON text first taken from the intent extra "data". It is replaced by the payload of the
     * page's LoginSuccess callback and passed to TrainActivity as "datainfo".
     */
    private String datainfo = "";
    private String traintype = "";

    // 照相机管理器
    ICamera mICamera = null;
    /**
     * True once onRestart or onResume has started the preview. onPause clears it when a camera
     * exists, so the next onResume restarts the preview. onRestart sets it, so the onResume that
     * follows does not start the preview a second time.
     */
    private boolean wake_screen;
    /**
     * Set to 1 once the photo is handed to the page and back to 0 by each page callback. While it
     * is 1, onPause leaves the progress dialog open.
     */
    private int state = 0;// 0:正常  1:照相

    // 手机IMEI号
    String imei = "";

    // 拍照方向
    private int mDirection = 0;// 后置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_sign);
        // 接受外部数据，获取用户idcard
        Bundle data = getIntent().getExtras();
        // Without extras the method returns before the page is loaded and before any button
        // listeners are set.
        if (data == null)
            return;
        datainfo = data.getString("data");
        MyLog.d("console", datainfo);
        JSONObject json = JSON.parseObject(datainfo);
        // A missing "idcard" key gives an empty string.
        idcard = json.getString("idcard") == null ? "" : json.getString("idcard");

        // 获取手机IMEI号
        imei = PhoneUtil.getIMEI(this);
        // An empty or "0" IMEI is replaced by a UUID from StringUtils.
        if (StringUtils.isEmpty(imei) || imei.equals("0"))
            imei = StringUtils.getUUID(this);

        MyLog.d("console", imei);

        // 2.加载HTML页面
        showWebView();

        // 按键监听
        face_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                takePicture();
            }
        });

        // 暂不考勤
        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Backactivity();
            }
        });
    }

    // 拍摄照片
    @Override
    protected void takePicture() {
        // The dialog stays open until a page callback or onPause (with state 0) dismisses it.
        showProgressDialog(R.string.face_recognition);

        // 播放提示音
        MediaUtil.startPlayAudio(TrainSignActivity.this, R.raw.lookface,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The photo is taken only after the prompt audio finishes, using the
                        // camera opened in onRestart or onResume.
                        mICamera.takePhoto(new ICamera.PhotoListener() {
                            @Override
                            public void fetchPhoto(Bitmap bmp) {
                                // 缩小一半
                                bmp = BitmapUtils.smallBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2);
                                // 获取日期对象
                                String date = DateUtils.getCurrentDateTime();
                                // Example: a 1280×720 frame is halved to 640×360, compressed as
                                // JPEG at quality 80 and Base64-encoded.
                                String photo = StringUtils.encodeBase64Str(BitmapUtils.toBytes(bmp, Bitmap.CompressFormat.JPEG, 80));
                                state = 1;

                                // Each argument sits inside a single-quoted JS string. datainfo,
                                // date and imei go through toJsString, and the photo text is
                                // inserted as produced.
                                mWebView.loadUrl("javascript:trainlogin('" + toJsString(datainfo) + "', '" + photo + "','" + toJsString(date) + "','" + toJsString(imei) + "')");
                            }
                        });
                    }
                });
    }

    // 转义为JS单引号字符串内容
    private static String toJsString(String s) {
        // A null input becomes the text "null" instead of throwing.
        s = String.valueOf(s);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '%'
                    || c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "NewApi", "JavascriptInterface"})
    private void showWebView() {
        try {
            mWebView.requestFocus();
            // 重写 WebViewClient，实现点击超链接仍能回到自己的 WebView
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links open inside this same WebView rather than being handed to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            // 重写 WebChomeClient，监听网页加载进度
            mWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                }
            });

            mWebView.setOnKeyListener(new android.view.View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The back key first walks back through the page history. When no history is
                    // left, it returns false and the key reaches onBackPressed, which finishes the
                    // activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });

            // 支持JS
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // 支持执行外部脚本文件
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setDefaultTextEncodingName("utf-8");

            // setMediaPlaybackRequiresUserGesture exists only from API 17. Turning it off lets the
            // page play media without a tap.
            if (Build.VERSION.SDK_INT > 16) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }

            // Makes the methods of getHtmlObject's result callable from page script as jzjObj.
            mWebView.addJavascriptInterface(getHtmlObject(), "jzjObj");

            // 文件路径
            String filePath = "file:///android_asset/html/classroom.html";
            // 加载本地html文件
            mWebView.loadUrl(filePath);
            // 不使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调对象，供js调用
     */
    public Object getHtmlObject() {
        Object insertObj = new Object() {
            // 考勤成功
            @JavascriptInterface
            public void LoginSuccess(String data) {
                MyLog.d("yuyue", data);
                // The page's returned data replaces the launch data before it is forwarded to
                // TrainActivity.
                datainfo = data;
                state = 0;
                Toast.makeText(context, "开始培训", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
                startTrainActivity();
            }

            // 考勤失败
            @JavascriptInterface
            public void LoginFail(int type, String message) {
                // For type 1 the dialog's negative button ("重试识别") takes a new photo and its
                // positive button ("稍后识别") leaves the screen. Any other type only shows the
                // message as a toast.
                dismissProgressDialog();
                state = 0;
                // 验证失败重试，暂不考勤
                if (type == 1)
                    showDialog(message, "重试识别", "稍后识别", 1);
                else
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            // 考勤
            @JavascriptInterface
            public void takePhoto() {
                MyLog.d("yuyue", "takePhoto");
                dismissProgressDialog();
                state = 0;
                // Called by the page to start a fresh capture with a new prompt sound and progress
                // dialog.
                takePicture();
            }
        };
        return insertObj;
    }

    // 模拟JS弹出框
    @Override
    protected void showDialog(String msg, String negativeText, String positiveText, final int type) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(getResources().getDrawable(R.drawable.ic_launcher22));
            alert.setTitle(msg);
            alert.setCancelable(false);
            alert.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only type 1 dialogs act on the buttons: negative retries the photo and
                    // positive leaves. Other types just close the dialog.
                    if (type == 1)
                        takePicture();
                }
            });
            alert.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (type == 1)
                        Backactivity();
                }
            });
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 调转到开始界面
    private void startTrainActivity() {
        Intent intent = new Intent(this, TrainActivity.class);
        intent.putExtra("datainfo", datainfo);
        intent.putExtra("direction", mDirection);
        // Request code 1 is the one onActivityResult looks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 1 from TrainActivity is passed on to this activity's caller, which also
        // closes this screen. Any other result leaves the attendance screen open.
        if ((requestCode == 1) && (resultCode == 1)) {
            setResult(1, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the clients, turns off script and clears the cache before the WebView is
        // destroyed.
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (mICamera != null)
            mICamera = null;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 获取照相机管理器
        mICamera = getBehindCamera(mDirection);
        mICamera.stopPreview();
        if (!mICamera.startPreview(sign_surfaceview)) {
            showErrorDialog("摄像头打开失败,请退出程序后重试");
            return;
        }
        wake_screen = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!wake_screen) {
            // The flag is set before the start attempt, so a failed start is not tried again on
            // later resumes until onPause clears it.
            wake_screen = true;
            // 获取照相机管理器
            mICamera = getBehindCamera(mDirection);
            mICamera.stopPreview();
            if (!mICamera.startPreview(sign_surfaceview)) {
                showErrorDialog("摄像头打开失败,请退出程序后重试");
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Backactivity();
    }

    @Override
    public void onPause() {
        // The camera is released on every pause and reopened on the next resume.
        closeBehindCamera();
        if (mICamera != null) {
            wake_screen = false;
            mICamera.stopPreview();
        }
        // While a photo is waiting for the page's reply (state 1), the progress dialog stays open
        // across the pause.
        if (state == 0)
            dismissProgressDialog();
        super.onPause();
    }

    @Override
    protected void Backactivity() {
        // The later button, the back key and the dialog's leave button all end here and only
        // finish the activity.
        finish();
    }
}
