/*
 * Static logging front end: each level method logs to Logger and then has append write the same
 * message to HUDLog.txt. v, d, i, w and e do the work; debug and log forward to d, info to i, warn
 * to w and error to e. append reads the upload setting on every call, so switching it off stops
 * file writes at once.
 */
package com.dorbevan.hudble.crossbitmap;

import android.content.Context;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The HUD link's log. Lines go to Logger and, while HUD logs may be uploaded, are appended to
 * HUDLog.txt in the log folder (the file the feedback upload sends).
 */
public class HudLog {
    /**
     * SimpleDateFormat isn't thread-safe; it is used only inside the synchronized append.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private static synchronized void append(String level, String tag, String msg) {
        Context context = AiBaseManager.getInstance().getContext();
        // With no app context, or with HUD log upload off, nothing is written to the file, though
        // the Logger output has already happened.
        if (context == null || !BasePrefProvider.isUploadHudLog(context)) {
            return;
        }
        File file = new File(FileUtils2.getLogDir(context), "HUDLog.txt");
        // Opened in append mode and closed for each line, so nothing stays buffered; a write
        // failure is logged and the line is dropped.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(TIME.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Logger.e("HudLog", "append failed: " + e.getMessage());
        }
    }

    public static void v(String tag, String msg) {
        Logger.v(tag, msg);
        append("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
        append("D", tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
        append("I", tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
        append("W", tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
        append("E", tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
