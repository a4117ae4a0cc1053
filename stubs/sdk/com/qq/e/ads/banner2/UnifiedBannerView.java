// Stand-in for the Tencent ad SDK's banner view: an empty view whose every load answers "no ad".
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.util.AdErrorConvertor;

public class UnifiedBannerView extends FrameLayout {
    private final ADListenerAdapter adapter;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        adapter = new ADListenerAdapter(listener);
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onADEvent(new ADEvent(101, AdErrorConvertor.NO_AD));
            }
        });
    }

    public void destroy() {
    }
}
