/*
 * Receives the outcome of a login request: the parsed reply, or a bare error.
 */
package com.evlerex.yunxing.presenter;

import com.evlerex.yunxing.control.MyJsonParser;

public interface OnLoginListener {
    void onLoginSuccess(MyJsonParser msg);
    void onLoginError();
}
