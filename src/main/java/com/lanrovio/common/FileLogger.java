/*
 * Acts as the library's log strategy for the disk adapter. Each log call posts its message to a
 * dedicated HandlerThread, where CsvLogHandler does the file I/O, so the calling thread never
 * touches the disk.
 */
package com.lanrovio.common;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

public class FileLogger implements com.orhanobut.logger.LogStrategy {

    private final Handler handler;

    public FileLogger() {
        // Logs go into the lpsdklog folder at the root of external storage, and the thread name
        // includes this path.
        String absFFolder = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separatorChar
                + "lpsdklog";

        HandlerThread ht = new HandlerThread("AndroidFileLogger."
                + absFFolder);
        ht.start();
        handler = new CsvLogHandler(ht.getLooper(), absFFolder, 10 * 1024 * 1024);
    }

    /**
     * Throws NullPointerException for null and otherwise returns the argument unchanged.
     */
    static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    @Override
    public void log(int priority, String tag, String message) {
        //noinspection ConstantConditions
        FileLogger.requireNonNull(message);
        // The priority becomes the message's what field, but CsvLogHandler reads only obj, so the
        // priority does not affect the file output.
        handler.sendMessage(handler.obtainMessage(priority, message));
    }
}
