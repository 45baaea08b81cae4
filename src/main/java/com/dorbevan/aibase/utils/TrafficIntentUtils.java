/*
 * Opens the traffic screen of another package with an explicit intent whose action
 * ini_traffic_page marks this entry path.
 */
package com.dorbevan.aibase.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class TrafficIntentUtils {
    private static final String TRAFFIC_PKG = "com.dorbevan.lite";

    private static final String TRAFFIC_CLS = "com.dorbevan.lanrovio.traffic.TrafficActivity";

    public static final String TRAFFIC_ACTION_CLICK_ENTER = "ini_traffic_page";

    /**
     * 主界面
     *
     * @throws ActivityNotFoundException
     */
    public static void openTraffic(Context context) throws ActivityNotFoundException {
        Intent intent = new Intent();
        intent.setClassName(TRAFFIC_PKG, TRAFFIC_CLS);
        intent.setAction(TRAFFIC_ACTION_CLICK_ENTER);
        // NEW_TASK lets a non-Activity Context start the screen; a missing target throws
        // ActivityNotFoundException to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
