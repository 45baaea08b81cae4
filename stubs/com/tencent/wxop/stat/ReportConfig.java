// Stand-in for the Tencent MTA statistics SDK (no registry serves it): per-report settings.
package com.tencent.wxop.stat;

public class ReportConfig {
    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
