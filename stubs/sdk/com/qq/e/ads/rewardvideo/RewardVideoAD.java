// Stand-in for the Tencent ad SDK's reward video: every load (and show) answers "no ad" through onError.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdErrorConvertor;
import com.qq.e.comm.util.VideoAdValidity;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions verificationOptions;
    private LoadAdParams loadAdParams;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    /**
     * Both are only kept here; the library applies them to its ad requests and reward callbacks.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) { verificationOptions = options; }
    public void setLoadAdParams(LoadAdParams params) { loadAdParams = params; }

    public void loadAD() { noAD(); }

    /** Nothing is ever cached. */
    public VideoAdValidity checkValidity() {
        return VideoAdValidity.NONE_CACHE;
    }

    public void showAD(Activity activity) { noAD(); }

    private void noAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(AdErrorConvertor.formatErrorCode(AdErrorConvertor.NO_AD));
            }
        });
    }
}
