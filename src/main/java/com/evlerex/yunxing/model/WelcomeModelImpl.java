/*
 * Sends the version-check and login requests through GetMsgByNet and passes each outcome to the
 * caller's listener. Each request builds a positional string array and passes null where the
 * activities pass a loading dialog. It wraps the listener in a GetMsgAction whose onOver forwards
 * the parsed reply as success.
 */
package com.evlerex.yunxing.model;

import android.content.Context;

import com.evlerex.yunxing.R;
import com.evlerex.yunxing.control.GetMsgAction;
import com.evlerex.yunxing.control.GetMsgByNet;
import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.presenter.OnLoginListener;
import com.evlerex.yunxing.presenter.OnUpdateListener;
import com.evlerex.yunxing.util.PhoneUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

public class WelcomeModelImpl implements WelcomeModel {
    @Override
    public void checkVersion(Context context, final OnUpdateListener listener) {
        // Slot order is version code, IMEI, app name; the array is positional, so reordering
        // changes what each slot carries.
        boolean ok = GetMsgByNet.getInternetMsg(context, new String[]{PhoneUtil.getAppVersionCode(context) + "", PhoneUtil.getIMEI(context), context.getString(R.string.app_name)}, null, new GetMsgAction(MyJsonParser.SYS_CHECK_UPDATE) {
            @Override
            public void onOver(MyJsonParser msg) {
                listener.onUpdateSuccess(msg);
            }
        });
        // Error is reported only when the send call returns false; any reply reaching onOver
        // counts as success, whatever its code.
        if (!ok) {
            listener.onUpdateError();
        }
    }

    @Override
    public void login(Context context, final OnLoginListener listener) {
        // Account and password come from the userInfo preferences, ahead of version code and IMEI.
        boolean ok = GetMsgByNet.getInternetMsg(context, new String[]{SharedPreferencesUtils.getStringValue(context, "userInfo", "account"), SharedPreferencesUtils.getStringValue(context, "userInfo", "password"), PhoneUtil.getAppVersionCode(context) + "", PhoneUtil.getIMEI(context)}, null, new GetMsgAction(MyJsonParser.SYS_LOGIN) {
            @Override
            public void onOver(MyJsonParser msg) {
                listener.onLoginSuccess(msg);
            }
        });
        if (!ok) {
            listener.onLoginError();
        }
    }
}
