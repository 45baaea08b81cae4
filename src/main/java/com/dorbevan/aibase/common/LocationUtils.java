/*
 * Decides day or night from an approximate solar declination, the sunrise hour angle for the
 * latitude, and the hours between the given UTC time and local solar noon. The other three methods
 * reuse isDaytime or its negation.
 */
package com.dorbevan.aibase.common;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Day or night at a place, from the sun's hour angle on that day.
 */
public class LocationUtils {

    public static boolean isDaytime(long time, double longitude, double latitude) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(time);
        // Declination in degrees, crossing zero about day 81 of the year. Only the day of the year
        // in UTC is used.
        double declination = 23.44 * Math.sin(Math.toRadians(360.0 / 365 * (utc.get(Calendar.DAY_OF_YEAR) - 81)));
        double cosHourAngle = -Math.tan(Math.toRadians(latitude)) * Math.tan(Math.toRadians(declination));
        // A value of 1 or more means the sun stays below the horizon all day (polar night). A
        // value of -1 or less means it never sets, so acos would get an out-of-range argument.
        if (cosHourAngle >= 1) {
            return false;
        }
        if (cosHourAngle <= -1) {
            return true;
        }
        // Half the day length in hours, at 15 degrees per hour. At the equator cosHourAngle is 0,
        // giving 6 hours either side of noon.
        double halfDayHours = Math.toDegrees(Math.acos(cosHourAngle)) / 15;
        // Solar noon falls at 12 - longitude / 15 in UTC hours; seconds are ignored. Example: at
        // longitude 120, noon is at 04:00 UTC, so 02:30 UTC gives -1.5.
        double hoursFromNoon = utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) / 60.0 - (12 - longitude / 15);
        // Wraps the value into [-12, 12). Example: 20 gives ((20 % 24) + 36) % 24 - 12 = -4, that
        // is four hours before noon.
        hoursFromNoon = ((hoursFromNoon % 24) + 36) % 24 - 12;
        return Math.abs(hoursFromNoon) < halfDayHours;
    }

    public static boolean isValidLocation(long time, double longitude, double latitude) {
        // True exactly when isDaytime is.
        return isDaytime(time, longitude, latitude);
    }

    public static boolean isNightTime(long time, double longitude, double latitude) {
        return !isDaytime(time, longitude, latitude);
    }

    public static boolean isTimeout(long time, double longitude, double latitude) {
        // True exactly when isDaytime is false, the same as isNightTime.
        return !isDaytime(time, longitude, latitude);
    }
}
