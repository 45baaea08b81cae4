/*
 * Wraps android.util.Log, writing info and error messages only while the static enabled flag is
 * true. The one-argument info method passes an empty tag.
 */
package app.util;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;

    public static void info(String message) {
        info("", message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
