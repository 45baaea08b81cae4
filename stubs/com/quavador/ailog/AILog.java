// Stand-in for the speech SDK's logger (com.quavador.ailog): writes to android.util.Log above the set level.
package com.quavador.ailog;

import android.util.Log;

public class AILog {
    private static int level = Log.DEBUG;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, msg);
    }

    /** Logs the message followed by each byte[] part as text. */
    public static void i(String tag, String msg, byte[]... parts) {
        if (level <= Log.INFO) {
            StringBuilder sb = new StringBuilder(msg);
            for (byte[] part : parts) {
                sb.append(' ').append(new String(part));
            }
            Log.i(tag, sb.toString());
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void e(String msg) {
        Log.e("AILog", msg);
    }
}
