/*
 * Records a failure message from Lua to a timestamped text file in the duicrash folder under
 * external storage. It then throws LuaCrashException with the same message, whether or not the
 * file was written. saveCrashLog reports success as a boolean, and postException only uses that to
 * log a note.
 */
package com.quavador.dui.dds;

import android.os.Environment;

import com.quavador.ailog.AILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class luaBug {

    /**
     * Unchecked, so callers of postException need not declare it.
     */
    static class LuaCrashException extends RuntimeException {

        public LuaCrashException(String message) {
            super(message);
        }

    }

    private luaBug() {

    }

    public static void postException(String message) {
        AILog.d("luaBug", message);

        if (saveCrashLog(message)) {
            throw new LuaCrashException(message);
        } else {
            AILog.d("luaBug", "create luacrash log file failed!!!");
            throw new LuaCrashException(message);
        }
    }

    private static boolean saveCrashLog(String message) {
        boolean save = true;

        try {

            // Names have second resolution, so two messages in the same second map to one file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
            File crashDir = new File(Environment.getExternalStorageDirectory() + File.separator + "duicrash");
            if (!(crashDir.exists() || crashDir.mkdirs())) {
                return false;
            }

            File crashLog = new File(Environment.getExternalStorageDirectory() + File.separator + "duicrash" + File.separator + "luacrash_" + sdf.format(new Date()) + ".txt");
            // A file that already exists is overwritten with the bare message, without the banner
            // lines written below.
            if (crashLog.exists()) {
                PrintWriter writer = new PrintWriter(new FileOutputStream(crashLog));
                writer.write(message);
                writer.flush();
                writer.close();
                return save;
            }
            if (crashLog.createNewFile()) {
                PrintWriter writer = new PrintWriter(new FileOutputStream(crashLog));
                writer.write("===================DUI CRASH===================\r\n");
                writer.write(message);
                writer.write("\r\n===================DUI CRASH===================");
                writer.flush();
                writer.close();
                return save;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
