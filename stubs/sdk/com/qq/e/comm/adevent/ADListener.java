// Stand-in for the Tencent ad SDK's raw ad event listener.
package com.qq.e.comm.adevent;

public interface ADListener {
    void onADEvent(ADEvent event);
}
