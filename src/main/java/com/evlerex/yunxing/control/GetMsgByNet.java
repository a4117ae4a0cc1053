/*
 * Entry points that start a GetMsgAction request. Each overload checks connectivity first. When
 * offline, it optionally shows the action's offline toast and returns false without running the
 * action. When online, it shows the loading dialog and runs getMsg on a new Thread, returning true
 * once that thread has started. Array params go to the keyed getMsg; a single String goes to the
 * out_trade_no getMsg.
 */
package com.evlerex.yunxing.control;

import android.app.Dialog;
import android.content.Context;

import com.evlerex.yunxing.util.NetUtil;
import com.evlerex.yunxing.util.SharedPreferencesUtils;

/***
 * 通过网络向服务器请求，并对数据解析<BR>
 * <BR>
 * 在GetMsgAction中重写onOver方法获取解析后的数据<BR>
 * 
 */
public class GetMsgByNet {

    /***
     * 使用保存的baseurl请求<BR>
     * 
     * @param context
     * @param getMsgAction
     * @return
     */
    public static boolean getInternetMsg(Context context,
            final String[] params, Dialog dialog,
            final GetMsgAction getMsgAction) {
        // Reads the stored base URL through SharedPreferencesUtils with the keys shown. When that
        // is empty, getMsg falls back to Constants.BASE_URL.
        return getInternetMsg(context, SharedPreferencesUtils
                .getStringValue(context, "baseurl", "url"), params, dialog,
                getMsgAction, true);
    }
    /**
     * The String params overload, used for the out_trade_no post, always notifies when offline.
     */
    public static boolean getInternetMsg(Context context, final String url, final String params, Dialog loadingDialog,
                                         GetMsgAction getMsgAction) {
        return  getInternetMsg(context,url,params,loadingDialog,getMsgAction,true);
    }
    /***
     * 使用指定的url请求<BR>
     * @param context
     * @param getMsgAction
     * @return
     */
    public static boolean getInternetMsg(Context context, final String url,
                                         final String[] params, Dialog dialog,
                                         final GetMsgAction getMsgAction) {
        return getInternetMsg(context, url, params, dialog,
                getMsgAction, true);
    }

    /**
     * 验证网络是否连接，连接后在子线程中请求
     * 
     * @param context
     * @return
     */
    protected static boolean getInternetMsg(final Context context,
            final String url, final String[] params, Dialog loadingDialog,
            final GetMsgAction getMsgAction, boolean notifyUnconnected) {
        // False means nothing was started: either the action was null or there is no network.
        boolean started = false;
        if (getMsgAction == null)
            return started;
        boolean isConnected = NetUtil.isNetworkConnected(context);
        if (!isConnected) {
            if (notifyUnconnected) {
                getMsgAction.netUnConnect(context);
            }
            return started;
        }

        // Runs on the calling thread before the worker starts, so the dialog is requested before
        // any response can arrive.
        getMsgAction.onLoading(loadingDialog);
        // 子线程
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                getMsgAction.getMsg(url, params);
            }
        };
        thread.start();
        started = true;
        return started;
    }

    protected static boolean getInternetMsg(final Context context,
                                            final String url, final String params, Dialog loadingDialog,
                                            final GetMsgAction getMsgAction, boolean notifyUnconnected) {
        boolean started = false;
        if (getMsgAction == null)
            return started;
        boolean isConnected = NetUtil.isNetworkConnected(context);
        if (!isConnected) {
            if (notifyUnconnected) {
                getMsgAction.netUnConnect(context);
            }
            return started;
        }

        // Unlike the array variant, onLoading is called only for a non-null dialog. onLoading also
        // checks for null itself.
        if (loadingDialog != null) {
            getMsgAction.onLoading(loadingDialog);
        }
        // 子线程
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                getMsgAction.getMsg(url, params);
            }
        };
        thread.start();
        started = true;
        return started;
    }
}
