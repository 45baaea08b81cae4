/*
 * Supplies the shared flag that its subclass passes when tracking events, and the starting
 * parameter map, which holds the current epoch-millisecond time.
 */
package com.dorbevan.lanrovio.analytics;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class StatsBase {
    protected static boolean enabled = false;

    public static Map<String, String> createBaseParams(Context context) {
        Map<String, String> params = new WeakHashMap<>();
        params.put("当前时间", String.valueOf(System.currentTimeMillis()));
        return params;
    }


}
