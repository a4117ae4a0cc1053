// Stand-in for the Tencent ad SDK's video options (values are only kept).
package com.qq.e.ads.cfg;

public class VideoOption {
    public final boolean autoPlayMuted, detailPageMuted;
    public final int autoPlayPolicy;

    private VideoOption(Builder b) {
        autoPlayMuted = b.autoPlayMuted;
        detailPageMuted = b.detailPageMuted;
        autoPlayPolicy = b.autoPlayPolicy;
    }

    public static class Builder {
        /**
         * Left unset, autoPlayMuted stays false here, while the Tencent SDK defaults it to true.
         */
        private boolean autoPlayMuted, detailPageMuted;
        private int autoPlayPolicy;

        public Builder setAutoPlayMuted(boolean muted) { autoPlayMuted = muted; return this; }
        public Builder setAutoPlayPolicy(int policy) { autoPlayPolicy = policy; return this; }
        public Builder setDetailPageMuted(boolean muted) { detailPageMuted = muted; return this; }
        public VideoOption build() { return new VideoOption(this); }
    }
}
