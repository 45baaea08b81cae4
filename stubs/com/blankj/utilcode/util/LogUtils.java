// Stand-in for AndroidUtilCode's LogUtils: error logging to logcat and, when switched on, to a daily file kept for saveDays.
package com.blankj.utilcode.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class LogUtils {
    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void e(Object... contents) {
        if (!CONFIG.logSwitch) return;
        String msg = contents.length == 1 ? String.valueOf(contents[0]) : Arrays.toString(contents);
        // The tag is always the fixed text LogUtils here, while the library takes its default tag
        // from the calling class.
        Log.e("LogUtils", msg);
        if (CONFIG.log2FileSwitch) writeFile(msg);
    }

    private static synchronized void writeFile(String msg) {
        File dir = new File(Utils.getApp().getFilesDir(), "log");
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        Date now = new Date();
        File[] old = dir.listFiles();
        if (CONFIG.saveDays > 0 && old != null) {
            for (File f : old) {
                if (now.getTime() - f.lastModified() > CONFIG.saveDays * 86400000L) f.delete();
            }
        }
        String day = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(now);
        try (FileWriter w = new FileWriter(new File(dir, "util_" + day + ".txt"), true)) {
            w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " E " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    public static final class Config {
        private boolean logSwitch = true;
        private boolean log2FileSwitch;
        private int saveDays = -1;

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }

        public Config setSaveDays(int saveDays) {
            this.saveDays = saveDays;
            return this;
        }
    }
}
