// Stand-in for the Tencent ad SDK's reward verification options (values are only kept).
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    public final String customData, userId;

    private ServerSideVerificationOptions(Builder b) {
        customData = b.customData;
        userId = b.userId;
    }

    public static class Builder {
        private String customData, userId;

        public Builder setCustomData(String data) { customData = data; return this; }
        public Builder setUserId(String id) { userId = id; return this; }
        public ServerSideVerificationOptions build() { return new ServerSideVerificationOptions(this); }
    }
}
