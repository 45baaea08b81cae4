package com.dorbevan.aibase.common.logger;

import android.content.Context;
import android.util.Log;

import com.dorbevan.aibase.common.FileUtils2;

public class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * Prints a long text in pieces of 3000 characters, since logcat cuts longer lines.
     */
    public static void print(String text) {
        if (!LoggerConfig.getInstance().isLoggable(LogLevel.FULL) || text == null) {
            return;
        }
        for (int start = 0; start < text.length(); start += 3000) {
            Log.d(TAG, text.substring(start, Math.min(text.length(), start + 3000)));
        }
    }

    /**
     * Appends the text to the app log file.
     */
    public static void saveLog(Context context, String text) {
        FileUtils2.writeFile(LogFileProvider.getLogFile(context).getPath(), text + "\n", true, false);
    }
}
