/*
 * Gives the app log file, AppLog.txt in the log folder, via LogFileProvider.
 */
package com.dorbevan.aibase.common.logger;

import android.content.Context;

import java.io.File;

public class LoggerFiles {

    public static File getLogFile(Context context) {
        return LogFileProvider.getLogFile(context);
    }
}
