/*
 * Sends debug messages to logcat under an "AI-" prefixed tag and can also append them,
 * timestamped, to a shared file writer. File output needs fileLogging on, a non-null logWriter and
 * mounted external storage. Any write error closes the writer and drops it, so later calls skip
 * the file.
 */
package com.quavador.libbase;

import android.os.Environment;
import android.util.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AILog2 {
    public static boolean  logEnabled         = true;
    public static boolean consoleEnabled = true;

    /**
     * Compared with android.util.Log priorities: with 5, the check Log.DEBUG (3) >= logLevel fails
     * and debug lines stay out of the file.
     */
    private static int    logLevel     = 5;

    private static boolean fileLogging = false;
    private static FileWriter logWriter = null;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static Date currentDate = new Date();

    private static boolean initialized = false;

    private static String tag(String tag) {
        return "AI-" + tag;
    }

    public static void debug(String tag, String msg) {
        if (consoleEnabled) {
            // only written to the log file when file logging is on and the level allows DEBUG
            if (fileLogging && Log.DEBUG >= logLevel) {
                logToFile("DEBUG", tag, msg);
            }
        }


        // Runs whatever consoleEnabled holds; that flag only gates the file write.
        Log.d(tag(tag), msg);
    }

    private static void logToFile(String prefix, String tag, String msg) {
        writeToFile(prefix, tag, msg, true);
    }

    /**
     * Synchronized because the shared Date, SimpleDateFormat and writer are not safe for
     * concurrent use.
     */
    private static synchronized void writeToFile(String prefix, String tag, String msg, boolean autoFlush) {
        if (logWriter != null &&  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                currentDate.setTime(System.currentTimeMillis());
                logWriter.write(dateFormat.format(currentDate)+": "+prefix+"/"+tag+": "+msg+"\n");

                if (autoFlush) {
                    logWriter.flush();
                }
            } catch(Exception exp) {
                closeFile();
            }
        }

    }

    private static void closeFile() {
        if (logWriter != null &&  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                logWriter.close();
            } catch (Exception e) {
            }

        }

        // Cleared even when storage is unmounted and close was skipped, so file output stops for
        // good.
        logWriter = null;
    }
}
