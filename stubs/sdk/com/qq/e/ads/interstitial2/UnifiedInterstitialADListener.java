// Stand-in for the Tencent ad SDK's interstitial callbacks (defaults for those not every caller implements).
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();
    void onVideoCached();
    void onADOpened();
    void onRenderSuccess();
    void onRenderFail();

    default void onNoAD(AdError error) {
    }

    default void onADExposure() {
    }

    default void onADClicked() {
    }

    default void onADLeftApplication() {
    }

    default void onADClosed() {
    }
}
