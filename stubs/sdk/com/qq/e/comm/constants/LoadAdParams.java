// Stand-in for the Tencent ad SDK's load parameters (values are only kept).
package com.qq.e.comm.constants;

import java.util.Map;

public class LoadAdParams {
    private Map<String, String> devExtra;

    public void setDevExtra(Map<String, String> devExtra) { this.devExtra = devExtra; }
}
