/*
 * Forwards to Logger.log, which writes at INFO under the FULL level.
 */
package com.dorbevan.aibase.common;

public class AiLogger {

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
