package com.dorbevan.lanrovio.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 路况信息Intent工具类
 */

public class TrafficIntentUtils {

    /**
     * Opens TrafficActivity in com.dorbevan.lite explicitly, and NEW_TASK allows any Context. The
     * action is spelled "ini_traffic_page".
     */
    public static void startTrafficPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.traffic.TrafficActivity");
        intent.setAction("ini_traffic_page");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



}
