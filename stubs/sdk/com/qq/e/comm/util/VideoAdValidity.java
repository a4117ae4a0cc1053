// Stand-in for the Tencent ad SDK's reward-video cache state.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    SHOWED, OVERDUE, NONE_CACHE
}
