/*
 * Answers night as the opposite of LocationUtils.isDaytime, moving the time from last argument to
 * first.
 */
package com.dorbevan.aibase.common;

public class DayNightUtils {

    public static boolean isNight(double longitude, double latitude, long time) {
        return !LocationUtils.isDaytime(time, longitude, latitude);
    }
}
