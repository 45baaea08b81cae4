// Stand-in for the Tencent MTA statistics SDK (no registry serves it): global settings; no app key is configured here.
package com.tencent.wxop.stat;

import android.content.Context;

public class StatConfig {
    private static String appKey;

    public static String getAppKey(Context context) {
        return appKey;
    }
}
