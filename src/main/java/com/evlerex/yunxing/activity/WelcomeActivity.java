/*
 * A splash screen that logs a JSON device descriptor, initialises the Baidu ad SDK, goes full
 * screen, clears any stored user and then asks the server for a version check. The reply comes
 * back to handleMessage as message 101. An update offer shows a dialog; otherwise enterNextPage
 * runs. enterNextPage sends a first launch to UserGuideActivity, and otherwise may try an
 * auto-login, whose reply (message 1025) opens the main screen. Each route waits until 5000 ms
 * after startTime, can be skipped by tapping rootView, and the shared navigated flag stops a timer
 * or a tap from opening the next screen a second time.
 */
package com.evlerex.yunxing.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mobads.BaiduManager;
import com.evlerex.yunxing.MyLog;
import com.evlerex.yunxing.R;
import com.evlerex.yunxing.StaticUserManager;
import com.evlerex.yunxing.bean.UpdateAppBean;
import com.evlerex.yunxing.bean.User;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.util.IntentUtil;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class WelcomeActivity extends BaseActivity {

    /**
     * startTime is set once in initLayout and marks the start of the 5-second minimum display.
     * currentTime is only scratch for working out the remaining delay.
     */
    private long startTime, currentTime;
    /**
     * hasUpdate is passed to the next screen as the "update" extra. navigated is set by whichever
     * path navigates first and is checked by the delayed runnables.
     */
    boolean hasUpdate = false, navigated = false;

    /**
     * Builds JSON with "mac" from the Wi-Fi connection info and "device_id". device_id is the
     * telephony device id if non-empty, else the MAC, else ANDROID_ID. For example, an empty
     * device id and a MAC "aa" give device_id "aa". If any call throws, the exception is printed
     * and null is returned.
     */
    public static String buildDeviceInfo(Context context) {
        String deviceId = null;
        try {
            JSONObject deviceInfo = new JSONObject();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
            // 获取wifi管理器
            WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String mac = wifiInfo.getMacAddress();
            deviceInfo.put("mac", mac);

            // The local mac is reused as the device_id candidate. The "mac" key was already
            // written, so overwriting it here does not change that entry.
            if (!TextUtils.isEmpty(deviceId)) {
                mac = deviceId;
            }
            if (TextUtils.isEmpty(mac)) {
                mac = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            deviceInfo.put("device_id", mac);
            return deviceInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; onCreate passes this null straight to MyLog.v.
        return null;
    }

    /**
     * force only changes the message text and what the cancel button does. The update button
     * always opens downladUrl and closes this screen.
     */
    private void showUpdateDialog(final boolean force, final String downladUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String msg = "有新版本要更新";
        if (force) {
            msg += "\r\n若取消将退出";
        }

        builder.setMessage(msg);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri url = Uri.parse(downladUrl);
                            intent.setData(url);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // finish runs even when the URL could not be opened, because that
                        // exception is caught above.
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // A forced update leaves no way forward except closing. A recommended one
                        // continues the normal flow as if there were no update.
                        if (force) {
                            finish();
                        } else {
                            enterNextPage();
                        }
                        break;
                }
            }
        };
        builder.setNegativeButton("取消", clickListener);
        builder.setPositiveButton("更新", clickListener);
        builder.create().show();

    }

    private View rootView;

    private void initLayout() {

        // Clears both the in-memory user and the saved user string, so only a successful
        // auto-login in the 1025 reply fills them again.
        StaticUserManager.setUser(null);
        StaticUserManager.saveUserStr("", this);

        rootView = getLayoutInflater().inflate(R.layout.activity_welcome, null);
        setContentView(rootView);
        // Must be set before checkVersion, because a request that fails to start calls
        // enterNextPage at once, and that method reads startTime.
        startTime = System.currentTimeMillis();

        checkVersion();

    }

    private void checkVersion() {
        // Sends the version code, the IMEI and the app name. getInternetMsg reports whether a
        // request was actually started.
        String[] params = new String[]{"" + PhoneUtil.getAppVersionCode(this),
                PhoneUtil.getIMEI(this), getString(R.string.app_name),};
        boolean requesting = GetMsgByNet.getInternetMsg(this,
                params, getLoadingDialog(), new VersionCheckAction(this, MyJsonParser.SYS_CHECK_UPDATE));
        // No request means no reply will arrive, so the flow continues directly without an update
        // dialog.
        if (!requesting) {
            enterNextPage();
        }
    }

    final void enterNextPage() {
        // The "welcome" key in the "first" preferences defaults to false. It is set to true right
        // away, so only the very first launch sees the guide.
        boolean first = SharedPreferencesUtils.getBooleanValue(this, "first", "welcome", false);
        if (!first) {
            SharedPreferencesUtils.editSharedPreferences(this, "first", "welcome", true);
            currentTime = System.currentTimeMillis();
            // Remaining wait = startTime + 5000 − now. For example, a start at 1000 and now at
            // 3200 gives a delay of 2800 ms. Zero or less navigates immediately.
            if ((startTime + 5000) - currentTime > 0) {
                rootView.setOnClickListener(new SkipClickListener(this));
                new Handler().postDelayed(new DelayedNextRunnable(this),
                        (startTime + 5000) - currentTime);
            } else {
                navigated = true;
                Intent intent = new Intent(this, UserGuideActivity.class);
                intent.putExtra("update", hasUpdate);
                startActivity(intent);
                finish();
            }
            return;
        }
        // With saved credentials, it sends account, password, version code and IMEI. Navigation is
        // then left to the 1025 branch of handleMessage.
        boolean login = StaticUserManager.isIfSave(this);
        if (login) {
            String[] params = new String[]{
                    SharedPreferencesUtils.getStringValue(this, "userInfo", "account"),
                    SharedPreferencesUtils.getStringValue(this, "userInfo", "password"),
                    "" + PhoneUtil.getAppVersionCode(this),
                    PhoneUtil.getIMEI(this),};
            boolean requesting = GetMsgByNet.getInternetMsg(this,
                    params, getLoadingDialog(), new AutoLoginAction(this, MyJsonParser.SYS_LOGIN));
            // A request that could not be started is treated as no saved login, so the branch
            // below still navigates.
            if (!requesting) {
                login = false;
            }
        }
        if (!login) {
            currentTime = System.currentTimeMillis();
            if ((startTime + 5000) - currentTime > 0) {
                rootView.setOnClickListener(new DelayedSkipClickListener(this));
                new Handler().postDelayed(new DelayedNavigateRunnable(this),
                        (startTime + 5000) - currentTime);
            } else {
                navigated = true;
                IntentUtil.gotoMain(this, hasUpdate);
                finish();
            }

        }


    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // If msg.obj is not a MyJsonParser, the cast throws, the exception is swallowed and result
        // stays null.
        MyJsonParser result = null;

        try {
            result = (MyJsonParser) msg.obj;
        } catch (Exception e) {
        }

        switch (msg.what) {
            // The main screen opens whether or not the login succeeded. Only code 1 stores the
            // returned User and its raw reply string.
            case 1025: {//自动登录

                if (result != null && result.getCode() == 1) {
                    try {
                        StaticUserManager.setUser((User) result.getmResultBean());

                        StaticUserManager.saveUserStr(result.getmParserStr(), this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                currentTime = System.currentTimeMillis();
                if ((startTime + 5000) - currentTime > 0) {
                    rootView.setOnClickListener(new AutoLoginClickListener(this));
                    new Handler().postDelayed(new AutoLoginDelayRunnable(this),
                            (startTime + 5000) - currentTime);
                } else {
                    navigated = true;
                    IntentUtil.gotoMain(this, hasUpdate);
                    finish();
                }

            }
            break;
            // Code 1 with update_must "1" shows a recommended dialog and "2" a forced one. The
            // break inside the try leaves the switch, so the dialog buttons decide what happens
            // next.
            case 101: {// 版本

                if (result != null && result.getCode() == 1) {
                    try {

                        UpdateAppBean info = (UpdateAppBean) result.getmResultBean();
                        hasUpdate = true;
                        if (info != null) {
                            if (info.getUpdate_must().equals("1")) {
                                // 推荐更新
                                showUpdateDialog(false, info.getUrl());
                                break;
                            } else if (info.getUpdate_must().equals("2")) {
                                // 强制更新
                                showUpdateDialog(true, info.getUrl());
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached on a non-1 code, a null bean, any other update_must value or a caught
                // exception (including a null update_must). The flow then continues as having no
                // update.
                hasUpdate = false;
                enterNextPage();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the device descriptor first. buildDeviceInfo may return null.
        MyLog.v("yunxing", buildDeviceInfo(this));

        BaiduManager.init(this);

        // Full-screen flags are set before initLayout calls setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initLayout();

    }

    /** 版本检查[105]的应答,交给handleMessage的101 */
    static class VersionCheckAction extends HandlerAction {
        VersionCheckAction(WelcomeActivity activity, int type) {
            super(activity, type, 101);
        }
    }

    /** 自动登录[1025]的应答 */
    static class AutoLoginAction extends HandlerAction {
        AutoLoginAction(WelcomeActivity activity, int type) {
            // 1025 matches the auto-login case in handleMessage.
            super(activity, type, 1025);
        }
    }

    /** 首次启动:进入引导页 */
    static class DelayedNextRunnable implements Runnable {
        private final WelcomeActivity activity;

        DelayedNextRunnable(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // A tap and the timer both end up here, so whichever runs second returns without
            // starting a second screen.
            if (activity.navigated) {
                return;
            }
            activity.navigated = true;
            Intent intent = new Intent(activity, UserGuideActivity.class);
            intent.putExtra("update", activity.hasUpdate);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    static class SkipClickListener implements View.OnClickListener {
        private final WelcomeActivity activity;

        SkipClickListener(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Runs the runnable synchronously on the tap, so the tap shares the navigated check
            // with the pending timer.
            new DelayedNextRunnable(activity).run();
        }
    }

    /** 进入主界面 */
    static class DelayedNavigateRunnable implements Runnable {
        private final WelcomeActivity activity;

        DelayedNavigateRunnable(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Same guard as in DelayedNextRunnable, but the target is the main screen via
            // IntentUtil.gotoMain with hasUpdate.
            if (activity.navigated) {
                return;
            }
            activity.navigated = true;
            IntentUtil.gotoMain(activity, activity.hasUpdate);
            activity.finish();
        }
    }

    static class DelayedSkipClickListener implements View.OnClickListener {
        private final WelcomeActivity activity;

        DelayedSkipClickListener(WelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Navigates at once through the same guarded runnable that the timer will later find
            // already handled.
            new DelayedNavigateRunnable(activity).run();
        }
    }

    /** 自动登录之后进入主界面 */
    static class AutoLoginDelayRunnable extends DelayedNavigateRunnable {
        AutoLoginDelayRunnable(WelcomeActivity activity) {
            super(activity);
        }
    }

    /**
     * Same as DelayedSkipClickListener; it only gives the auto-login path its own listener type.
     */
    static class AutoLoginClickListener extends DelayedSkipClickListener {
        AutoLoginClickListener(WelcomeActivity activity) {
            super(activity);
        }
    }

}
