/*
 * Formats the current local time as zero-padded 24-hour hours and minutes joined by a spaced
 * colon, so 9:05 gives "09 : 05" and 14:30 gives "14 : 30".
 */
package com.dorbevan.mirror.base;

import java.util.Calendar;

public class TimeFormatter {
    /**
     * @return 09 : 27
     */
    public static String formatTime() {

        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        StringBuffer result = new StringBuffer();
        if (hour < 10) {
            result.append("0").append(hour);

        } else {
            result.append(hour);
        }
        result.append(" : ");
        if (minute < 10) {
            result.append("0").append(minute);
        } else {
            result.append(minute);
        }
        return result.toString();
    }

}
