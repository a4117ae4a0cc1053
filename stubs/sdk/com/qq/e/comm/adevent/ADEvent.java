// Stand-in for the Tencent ad SDK's raw ad event (a type and one parameter).
package com.qq.e.comm.adevent;

public class ADEvent {
    private final int type;
    private final Object param;

    public ADEvent(int type, Object param) {
        this.type = type;
        this.param = param;
    }

    public int getType() { return type; }

    public <T> T getParam(Class<T> c) {
        return c.isInstance(param) ? c.cast(param) : null;
    }
}
