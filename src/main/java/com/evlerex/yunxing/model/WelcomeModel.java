/*
 * Declares the two requests the welcome screen needs, a version check and a login, each reporting
 * through its own listener.
 */
package com.evlerex.yunxing.model;

import android.content.Context;

import com.evlerex.yunxing.presenter.OnLoginListener;
import com.evlerex.yunxing.presenter.OnUpdateListener;

public interface WelcomeModel {
    void checkVersion(Context context,OnUpdateListener onUpdateListener);
    void login(Context context,OnLoginListener onLoginListener);
}
