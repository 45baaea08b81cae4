/*
 * Formats the current moment as year-month-day and 24-hour time to the second, with a new
 * formatter on each call.
 */
package com.dorbevan.aibase.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getNowDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
