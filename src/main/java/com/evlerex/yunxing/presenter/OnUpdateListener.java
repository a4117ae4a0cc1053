/*
 * Receives the outcome of a version check: the parsed reply, or a bare error.
 */
package com.evlerex.yunxing.presenter;

import com.evlerex.yunxing.control.MyJsonParser;

public interface OnUpdateListener {
    void onUpdateSuccess(MyJsonParser msg);
    void onUpdateError();
}
