// Stand-in for the Tencent ad SDK's global settings (no ad service here, nothing to set).
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setChannel(int channel) {
    }

    public static void setEnableMediationTool(boolean enable) {
    }
}
