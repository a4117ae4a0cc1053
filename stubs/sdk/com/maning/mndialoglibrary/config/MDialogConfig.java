// Stand-in for the MNProgressHUD dialog configuration: holds the values its Builder sets.
package com.maning.mndialoglibrary.config;

import com.maning.mndialoglibrary.listeners.OnDialogDismissListener;

public class MDialogConfig {
    public boolean canceledOnTouchOutside, cancelable;
    public int backgroundWindowColor, backgroundViewColor, progressColor, progressRimColor, textColor;
    public float progressWidth, progressRimWidth, textSize;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public OnDialogDismissListener onDialogDismissListener;

    public static class Builder {
        /**
         * Unset values stay 0, false or null here; the library's Builder starts from its own
         * default colours, sizes and cancel flags.
         */
        private final MDialogConfig c = new MDialogConfig();

        public Builder isCanceledOnTouchOutside(boolean b) { c.canceledOnTouchOutside = b; return this; }
        public Builder isCancelable(boolean b) { c.cancelable = b; return this; }
        public Builder setBackgroundWindowColor(int color) { c.backgroundWindowColor = color; return this; }
        public Builder setBackgroundViewColor(int color) { c.backgroundViewColor = color; return this; }
        public Builder setProgressColor(int color) { c.progressColor = color; return this; }
        public Builder setProgressWidth(float w) { c.progressWidth = w; return this; }
        public Builder setProgressRimColor(int color) { c.progressRimColor = color; return this; }
        public Builder setProgressRimWidth(float w) { c.progressRimWidth = w; return this; }
        public Builder setTextColor(int color) { c.textColor = color; return this; }
        public Builder setTextSize(float size) { c.textSize = size; return this; }

        public Builder setPadding(int left, int top, int right, int bottom) {
            c.paddingLeft = left;
            c.paddingTop = top;
            c.paddingRight = right;
            c.paddingBottom = bottom;
            return this;
        }

        public Builder setOnDialogDismissListener(OnDialogDismissListener l) { c.onDialogDismissListener = l; return this; }
        public MDialogConfig build() { return c; }
    }
}
