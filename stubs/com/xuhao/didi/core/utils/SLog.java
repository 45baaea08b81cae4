// Stand-in for the OkSocket library (no registry serves it): the library log.
package com.xuhao.didi.core.utils;

import android.util.Log;

public class SLog {
    private static volatile boolean debug;

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        if (debug) {
            Log.d("OkSocket", msg);
        }
    }
}
