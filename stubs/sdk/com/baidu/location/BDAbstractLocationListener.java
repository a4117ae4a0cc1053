// Stand-in for the Baidu location SDK's abstract location callback.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String message, int type) {
    }

    public void onLocDiagnosticMessage(int code, int intCode, String message) {
    }
}
