package com.dorbevan.aibase.common;

import com.dorbevan.aibase.AiBase;

import java.util.Calendar;

public class Utils {

    /**
     * Day at the last position given to AiBase; without one, 6:00 to 18:00 local time.
     */
    public static boolean isDay() {
        AiBase base = AiBase.getInst();
        if (base.getLatitude() == 0 && base.getLongitude() == 0) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            return hour >= 6 && hour < 18;
        }
        return LocationUtils.isDaytime(System.currentTimeMillis(), base.getLongitude(), base.getLatitude());
    }
}
