/*
 * Appends a crash text as one line to the app log file.
 */
package com.dorbevan.aibase.common.logger;

import android.content.Context;

public class CrashLogWriter {

    public static void save(Context context, String crash) {
        LogUtils.saveLog(context, crash);
    }
}
