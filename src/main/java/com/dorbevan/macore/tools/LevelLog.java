/*
 * Filters logcat output through one static threshold shared by every caller; each method logs only
 * when level meets its minimum.
 */
package com.dorbevan.macore.tools;

import android.util.Log;

public class LevelLog {

    /**
     * Minimums are error 1, info 3, debug 4, so the default 5 passes all three and 0 silences
     * them.
     */
    public static int level = 5;

    public static void error(String tag, String msg) {
        if (level >= 1) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level >= 3) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (level >= 4) {
            Log.d(tag, msg);
        }
    }

}
