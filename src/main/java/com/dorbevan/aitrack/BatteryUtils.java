/*
 * Reads the current battery charge as a percentage through the system BatteryManager service.
 */
package com.dorbevan.aitrack;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryUtils {

    public static int getBatteryLevel(Context context) {
        // Stays -1 when the API level is below Lollipop or the service lookup returns null, so
        // callers must treat -1 as "unknown".
        int batteryLevel = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (mBatteryManager != null) {
                batteryLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        }
        return batteryLevel;
    }
}
