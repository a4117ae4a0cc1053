/*
 * Forwards generic ADEvent callbacks to a UnifiedBannerADListener, choosing the callback by the
 * event's integer type.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.util.AdErrorConvertor;

// 将ADListener的回调方法转换到UnifiedBannerADListener的回调
class ADListenerAdapter implements ADListener {

    ADListenerAdapter(UnifiedBannerADListener listener) {
        this.listener = listener;
    }

    private final UnifiedBannerADListener listener;

    @Override
    public void onADEvent(ADEvent adEvent) {
        // With no listener or no event nothing is delivered, so a null listener given to the
        // constructor is tolerated.
        if (listener == null || adEvent == null) {
            return;
        }
        switch (adEvent.getType()) {
            case 101:
                // Type 101 reaches onNoAD only when its parameter is an Integer; otherwise the
                // event is dropped.
                Integer errorCode = adEvent.getParam(Integer.class);
                if (null != errorCode) {
                    listener.onNoAD(AdErrorConvertor.formatErrorCode(errorCode));
                }
                break;
            case 105:
                listener.onADClicked();
                break;
            case 303:
                listener.onADLeftApplication();
                break;
            case 106:
                listener.onADClosed();
                break;
            case 103:
                listener.onADExposure();
                break;
            case 100:
                listener.onADReceive();
                break;
            // Any other event type is ignored without a callback.
            default:
                break;
        }
    }
}
