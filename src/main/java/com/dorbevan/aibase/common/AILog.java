/*
 * Routes every call to Logger.print with an Android priority and a LogLevel. The overloads without
 * a level pass FULL. The only difference from calling Logger directly is the level swap in print,
 * which depends on the switch read from AiBaseManager on every call.
 */
package com.dorbevan.aibase.common;

import android.util.Log;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.logger.LogLevel;

/**
 * The AI modules' log. Like Logger, but while the debug-AILog broadcast has switched it on
 * (AiBaseManager), every line shows whatever the configured level.
 */
public class AILog {

    private static void print(int priority, String tag, String msg, Throwable tr, LogLevel level) {
        // The switch is read on each line, so turning it on or off takes effect at once. While it
        // is on, the caller's level is replaced by RELEASE, which per Logger always shows; while
        // off, the caller's level passes through unchanged.
        Logger.print(priority, tag, msg, tr, AiBaseManager.getInstance().isDebugAILogEnabled() ? LogLevel.RELEASE : level);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null, LogLevel.FULL);
    }

    public static void v(String tag, String msg, LogLevel level) {
        print(Log.VERBOSE, tag, msg, null, level);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null, LogLevel.FULL);
    }

    public static void d(String tag, String msg, LogLevel level) {
        print(Log.DEBUG, tag, msg, null, level);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null, LogLevel.FULL);
    }

    public static void i(String tag, String msg, LogLevel level) {
        print(Log.INFO, tag, msg, null, level);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null, LogLevel.FULL);
    }

    public static void w(String tag, String msg, LogLevel level) {
        print(Log.WARN, tag, msg, null, level);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null, LogLevel.FULL);
    }

    public static void e(String tag, String msg, LogLevel level) {
        print(Log.ERROR, tag, msg, null, level);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr, LogLevel.FULL);
    }

    public static void e(String tag, String msg, Throwable tr, LogLevel level) {
        print(Log.ERROR, tag, msg, tr, level);
    }
}
