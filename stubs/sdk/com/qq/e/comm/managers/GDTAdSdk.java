// Stand-in for the Tencent ad SDK's initializer (no ad service here).
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
