// Stand-in for the Tencent ad SDK's splash ad: every fetch answers "no ad" when its fetch time is over, as with no ad server.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdErrorConvertor;

public class SplashAD {
    private final SplashADListener listener;
    private final int fetchDelay;

    /** fetchDelay: the fetch time in ms; 0 takes a few seconds (3000 ms) here. */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        this.fetchDelay = fetchDelay > 0 ? fetchDelay : 3000;
    }

    public void setDeveloperLogo(int logo) { }
    public void setLoadAdParams(LoadAdParams params) { }

    public void fetchAdOnly() { noAD(); }
    public void fetchFullScreenAdOnly() { noAD(); }
    public void fetchAndShowIn(ViewGroup container) { noAD(); }
    public void fetchFullScreenAndShowIn(ViewGroup container) { noAD(); }

    private void noAD() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdErrorConvertor.formatErrorCode(AdErrorConvertor.NO_AD));
            }
        }, fetchDelay);
    }
}
