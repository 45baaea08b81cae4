// Stand-in for AndroidUtilCode's TimeUtils: millisecond timestamps to strings.
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static String millis2String(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String getString(long millis, DateFormat format, long timeSpan, int unit) {
        return format.format(new Date(millis + timeSpan * unit));
    }
}
