package com.dorbevan.aibase.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App folders and small file reads and writes. Writes can run on the one file thread, so they
 * reach a file in the order they were asked for.
 */
public class FileUtils2 {

    private static final String TAG = "FileUtils2";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface FileCallback {
        void onSuccess();

        void onError();
    }

    public interface ZipCallback {
        void onSuccess();

        void onError();
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * The log folder: the app's external cache (where LogUploadActivity writes feedback.txt), or
     * its internal cache when there is no external storage.
     */
    public static File getLogDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Data files that the log upload collects (such as AIEVTLOG.txt) live in the log folder.
     */
    public static String getDataDir(Context context) {
        return getLogDir(context).getPath();
    }

    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    public static byte[] readBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            Logger.e(TAG, "readBytes " + file, e);
            return null;
        }
    }

    /**
     * Writes the text to the file (appending or replacing), on the file thread when async.
     */
    public static void writeFile(final String path, final String text, final boolean append, boolean async) {
        if (async) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    write(path, text, append);
                }
            });
        } else {
            write(path, text, append);
        }
    }

    public static void writeText(String path, String text, boolean append, boolean async) {
        writeFile(path, text, append, async);
    }

    /**
     * Writes on the file thread, then reports to the callback from there.
     */
    public static void writeText(final String path, final String text, final boolean append, final FileCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (write(path, text, append)) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        });
    }

    private static boolean write(String path, String text, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "write " + path, e);
            return false;
        }
    }
}
