package com.dorbevan.aibase.common;

public class TimeUtils {

    /**
     * Now, in seconds since 1970.
     */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
