package com.dorbevan.aibase.system;

import android.app.AlarmManager;
import android.content.Context;

import com.dorbevan.aibase.common.Logger;

public class AdjustSystemTime {

    /**
     * Sets the device clock; only a system app holding SET_TIME may, elsewhere it is logged.
     */
    public static void resetSysTime(Context context, long time) {
        try {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setTime(time);
        } catch (SecurityException e) {
            Logger.w("AdjustSystemTime", "cannot set the time: " + e.getMessage());
        }
    }
}
