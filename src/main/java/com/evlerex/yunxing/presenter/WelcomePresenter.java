/*
 * Entry points the welcome screen calls to start a login or an update check.
 */
package com.evlerex.yunxing.presenter;

import android.content.Context;

public interface WelcomePresenter {
    void getUserInfo(Context context);
    void getUpdate(Context context);
}
