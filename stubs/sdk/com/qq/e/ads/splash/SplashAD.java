// Stand-in for the Tencent ad SDK's splash ad: every fetch answers "no ad".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdErrorConvertor;

public class SplashAD {
    private final SplashADListener listener;
    private int developerLogo;
    private LoadAdParams loadAdParams;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void setDeveloperLogo(int logo) { developerLogo = logo; }
    public void setLoadAdParams(LoadAdParams params) { loadAdParams = params; }

    public void fetchAdOnly() { noAD(); }
    public void fetchFullScreenAdOnly() { noAD(); }
    public void fetchAndShowIn(ViewGroup container) { noAD(); }
    public void fetchFullScreenAndShowIn(ViewGroup container) { noAD(); }

    private void noAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdErrorConvertor.formatErrorCode(AdErrorConvertor.NO_AD));
            }
        });
    }
}
