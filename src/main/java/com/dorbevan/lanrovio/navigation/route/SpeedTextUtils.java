/*
 * Splits a current-speed prompt into its text prefix and the live speed value, so the number can
 * be shown separately. Any text it cannot split comes back whole as a single element.
 */
package com.dorbevan.lanrovio.navigation.route;

import android.text.TextUtils;

public class SpeedTextUtils {
    private static final String CURRENT_SPEED_PREFIX = "当前时速";
    public static String[] splitSpeedText(int speed, String time) {
        if (null == time || !time.contains(CURRENT_SPEED_PREFIX)) {
            return new String[] { time };
        }
        String out = time;
        // 前缀之后只有数字时，用当前速度替换
        int start = out.indexOf(CURRENT_SPEED_PREFIX);
        int end = out.length();
        String prefix = out.substring(0, start + CURRENT_SPEED_PREFIX.length());
        // Splits only when everything after the prefix is digits and speed is positive. For
        // example, a prompt ending in the prefix and "60", with speed 72, gives the prefix and
        // "72". Text before the prefix stays in the prefix.
        if (!TextUtils.isDigitsOnly(out.substring(start + CURRENT_SPEED_PREFIX.length(), end)) || speed <= 0)
            return new String[] { time };
        return new String[] { prefix, String.valueOf(speed) };
    }
}
