/*
 * On the first getInstance, keeps the application context and logs a fixed block of version
 * strings to logcat under the tag "Version". Later calls return the same instance and ignore their
 * context, so the block is logged once per process.
 */
package com.quavador.libbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

public final class LibVersionInfo {

    private volatile static LibVersionInfo instance = null;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;

    private LibVersionInfo(Context context) {
        // The application context is kept so that the static field does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
        logVersion();
    }

    private void logVersion() {
        StringBuilder builder = new StringBuilder();
        // The space and line break make the block start on its own line in logcat.
        builder.append(" ");
        builder.append("\r\n");
        {
            builder.append("++++++++++++++++++++++");
            builder.append("\r\n");
            builder.append("DUMP FOR LITE VERSION");
            builder.append("\r\n");

            builder.append("JniLibVersion").append(" = ").append("201909121620");
            builder.append("\r\n");

            builder.append("LibVersion").append(" = ").append("201909121622");
            builder.append("\r\n");

            builder.append("LibVersion").append(".useJniVersion = ").append("201909121620");
            builder.append("\r\n");

            builder.append("---------------------");
        }

        Log.i("Version", builder.toString());
    }

    /**
     * The context must be non-null on the first call, because the constructor dereferences it.
     */
    public static LibVersionInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (LibVersionInfo.class) {
                if (instance == null) {
                    instance = new LibVersionInfo(context);
                }
            }
        }
        return instance;
    }
}
