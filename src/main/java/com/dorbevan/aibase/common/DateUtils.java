/*
 * Formats epoch milliseconds as year-month-day with 24-hour hours and minutes, with a new
 * formatter on each call.
 */
package com.dorbevan.aibase.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
