// Stand-in for the Tencent ad SDK's interstitial ad: every load answers "no ad".
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdErrorConvertor;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int minVideoDuration, maxVideoDuration;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) { videoOption = option; }
    public void setMinVideoDuration(int seconds) { minVideoDuration = seconds; }
    public void setMaxVideoDuration(int seconds) { maxVideoDuration = seconds; }
    public void setMediaListener(UnifiedInterstitialMediaListener l) { mediaListener = l; }

    /**
     * Each load only posts onNoAD; the library requests an ad, calls onADReceive on success and
     * then show displays it.
     */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdErrorConvertor.formatErrorCode(AdErrorConvertor.NO_AD));
            }
        });
    }

    /** No ad is ever loaded, so there is no pattern type (0). */
    public int getAdPatternType() {
        return 0;
    }

    public void show() {
    }

    public void close() {
    }

    public void destroy() {
    }
}
