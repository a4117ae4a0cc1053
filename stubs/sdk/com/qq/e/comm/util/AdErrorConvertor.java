// Stand-in for the Tencent ad SDK's error-code converter; the stand-in only ever reports NO_AD.
package com.qq.e.comm.util;

public class AdErrorConvertor {
    public static final int NO_AD = 1;

    public static AdError formatErrorCode(int code) {
        return new AdError(code, code == NO_AD ? "no ad" : "ad error " + code);
    }
}
