// Stand-in for the Baidu location client: a device whose fix comes from system properties yunxing.lat/lon/province/city/district/address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final int TYPE_GPS = 61;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }
    public LocationClientOption getLocOption() { return option; }

    /**
     * Delivers one fix per start or requestLocation; scanSpan is ignored, so unlike the Baidu SDK
     * no periodic fixes follow.
     */
    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (started) {
            deliver();
        }
    }

    private void deliver() {
        String lat = System.getProperty("yunxing.lat"), lon = System.getProperty("yunxing.lon");
        if (lat == null || lon == null) {
            return;
        }
        final BDLocation loc = new BDLocation();
        loc.setLatitude(Double.parseDouble(lat));
        loc.setLongitude(Double.parseDouble(lon));
        loc.setProvince(System.getProperty("yunxing.province"));
        loc.setCity(System.getProperty("yunxing.city"));
        loc.setDistrict(System.getProperty("yunxing.district"));
        loc.setAddrStr(System.getProperty("yunxing.address"));
        loc.setLocType(TYPE_GPS);
        final List<BDLocationListener> targets = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : targets) {
                    l.onReceiveLocation(loc);
                }
            }
        });
    }
}
