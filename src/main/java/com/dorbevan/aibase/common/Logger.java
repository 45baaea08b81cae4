/*
 * Writes log lines through android.util.Log after a level check in LoggerConfig. Every public
 * method is an alias that ends in print with an Android priority and a LogLevel; the overloads
 * without a level pass FULL. print is package-private so that AILog can call it with a swapped
 * level.
 */
package com.dorbevan.aibase.common;

import android.util.Log;

import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.logger.LoggerConfig;

/**
 * Logs through android.util.Log. A line without a level counts as FULL, so it shows only when
 * LoggerConfig is set to FULL; a RELEASE line always shows.
 */
public class Logger {

    /**
     * The LogLevel decides only whether the line is written; the priority sets its severity in the
     * log. A null message prints as "null". With a throwable, the message, a newline and the stack
     * trace go out in one println, so they stay together.
     */
    static void print(int priority, String tag, String msg, Throwable tr, LogLevel level) {
        if (LoggerConfig.getInstance().isLoggable(level)) {
            Log.println(priority, tag, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
        }
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null, LogLevel.FULL);
    }

    public static void v(String tag, String msg, LogLevel level) {
        print(Log.VERBOSE, tag, msg, null, level);
    }

    /**
     * Alias for v: VERBOSE priority, FULL level.
     */
    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null, LogLevel.FULL);
    }

    public static void d(String tag, String msg, LogLevel level) {
        print(Log.DEBUG, tag, msg, null, level);
    }

    /**
     * debug, logDebug and show all end in d, so they write at DEBUG priority.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, LogLevel level) {
        d(tag, msg, level);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void show(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null, LogLevel.FULL);
    }

    public static void i(String tag, String msg, LogLevel level) {
        print(Log.INFO, tag, msg, null, level);
    }

    /**
     * info, log, logWithLevel, logInfo and logMessage all write at INFO priority, with FULL when
     * no level is given.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String tag, String msg, LogLevel level) {
        i(tag, msg, level);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg, LogLevel level) {
        i(tag, msg, level);
    }

    /**
     * This overload carries a throwable yet still writes at INFO, not ERROR.
     */
    public static void log(String tag, String msg, Throwable tr, LogLevel level) {
        print(Log.INFO, tag, msg, tr, level);
    }

    public static void logWithLevel(String tag, String msg, LogLevel level) {
        i(tag, msg, level);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * Logs a named app event with its content.
     */
    public static void postEvent(String event, String content) {
        // Written under the fixed tag "Event" at INFO with the default FULL level, as "event:
        // content".
        i("Event", event + ": " + content);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null, LogLevel.FULL);
    }

    public static void w(String tag, String msg, LogLevel level) {
        print(Log.WARN, tag, msg, null, level);
    }

    /**
     * warn, warning and logWarn all end in w, so they write at WARN priority.
     */
    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, LogLevel level) {
        w(tag, msg, level);
    }

    public static void warning(String tag, String msg) {
        w(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        w(tag, msg);
    }

    public static void logWarn(String tag, String msg, LogLevel level) {
        w(tag, msg, level);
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

    /**
     * error, errorWithException, exception and logError all end in e and write at ERROR priority;
     * the throwable forms append the stack trace.
     */
    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, LogLevel level) {
        e(tag, msg, level);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr, LogLevel level) {
        e(tag, msg, tr, level);
    }

    public static void errorWithException(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logError(String tag, String msg, LogLevel level) {
        e(tag, msg, level);
    }

    public static void logError(String tag, String msg, Throwable tr, LogLevel level) {
        e(tag, msg, tr, level);
    }

    /**
     * Goes through Log.println at ASSERT priority rather than Log.wtf, so it only writes a line.
     */
    public static void wtf(String tag, String msg) {
        print(Log.ASSERT, tag, msg, null, LogLevel.FULL);
    }

    public static void wtf(String tag, String msg, LogLevel level) {
        print(Log.ASSERT, tag, msg, null, level);
    }
}
