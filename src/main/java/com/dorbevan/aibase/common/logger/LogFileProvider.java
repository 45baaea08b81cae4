package com.dorbevan.aibase.common.logger;

import android.content.Context;

import com.dorbevan.aibase.common.FileUtils2;

import java.io.File;

/**
 * The app log (AppLog.txt in the log folder).
 */
public class LogFileProvider {

    public static File getLogFile(Context context) {
        return new File(FileUtils2.getLogDir(context), "AppLog.txt");
    }
}
