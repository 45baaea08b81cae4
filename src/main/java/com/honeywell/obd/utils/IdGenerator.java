package com.honeywell.obd.utils;

import java.util.UUID;

public class IdGenerator {

    /**
     * The current time in milliseconds, used as the TimeStamp of an upload and of its log name.
     */
    public static String generate() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A random id without dashes that names one fuel log.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
