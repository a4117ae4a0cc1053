// Stand-in for the Baidu ad SDK's initializer (no ad service here).
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {
    public static void init(Context context) {
    }
}
