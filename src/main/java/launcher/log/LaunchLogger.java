/*
 * Passes each debug message and its tag straight to Android's Log.d.
 */
package launcher.log;

import android.util.Log;

public class LaunchLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
