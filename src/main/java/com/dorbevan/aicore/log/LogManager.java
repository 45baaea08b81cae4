/*
 * Keeps one process-wide writer that appends LogBody records to per-type files in the app's files
 * directory and passes finished files to LogUploader. init must run before any write or upload
 * setting, because it supplies the context, user id, session id, uploader and directory. write is
 * synchronized and caches the current file for each log type. When the uploader reports a file
 * ready, write swaps in a fresh file and uploads the old one. writeAsync queues writes on a small
 * pool that drops the oldest waiting task when full.
 */
package com.dorbevan.aicore.log;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.log.LogBody;
import com.dorbevan.log.LogHeaderWriter;
import com.dorbevan.log.upload.LogUploader;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class LogManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile LogManager instance = null;
    private File logDir;
    private long sessionId;
    private Context context;
    private LogUploader uploader = null;
    private String userId;

    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    public void setUploadInterval(int interval) {
        // uploader stays null until init runs, so calling this earlier throws
        // NullPointerException.
        uploader.setUploadInterval(interval);
    }

    /**
     * Maps a log type to its current file, and it is read and changed only inside synchronized
     * write.
     */
    private HashMap<String, File> fileByType = new HashMap<String, File>();

    /**
     * Two core threads, up to four, a queue of three, and three seconds of idle time before extra
     * threads end. When all are busy, the oldest queued write is dropped, so records can be lost
     * under load.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 3, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(3),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    public void init(Context context, String userId, long sesssionId) {
        this.context = context;
        this.userId = userId;
        this.sessionId = sesssionId;
        uploader = new LogUploader(context);
        String dir = context.getFilesDir().getAbsolutePath();
        logDir = new File(dir);
        if (!logDir.exists()) {
            logDir.mkdir();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private File findLogFile(final LogBody body) {

        File[] result = logDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Matches type + "_" + 36 hex or dash characters + ".log", the shape createLogFile
                // produces. Example: type "crash" matches "crash_<uuid>.log". quote keeps regex
                // symbols in the type literal.
                return file.getName().matches(Pattern.quote(body.getLogType() + "_") + "[0-9a-fA-F-]{36}\\.log");
            }
        });
        // listFiles returns null on an I/O error. With several matches, element 0 is whichever
        // listFiles returns first, because the order is unspecified.
        if (result == null || result.length <= 0) {
            return createLogFile(body);
        } else {
            return result[0];
        }
    }
    private boolean isInLogDir(File file) {
        try {
            // Canonical paths resolve ".." and links, so a type containing separators that escapes
            // logDir is rejected.
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(logDir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    private File createLogFile(LogBody body) {
        File file = new File(logDir.getPath() + "/" + body.getLogType() + "_" + UUID.randomUUID().toString() + ".log");
        if (!isInLogDir(file)) {
            // A null return makes write drop the record.
            return null;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            // A failed create is only printed, and the header write is still attempted.
            e.printStackTrace();
        }
        LogHeaderWriter headerWriter = new LogHeaderWriter();
        headerWriter.setModel(userId);
        headerWriter.setVendor(body.getLogVersion());
        headerWriter.setDeviceId(body.getLogType());
        headerWriter.setAppVersion(MmkvAccountPreferences.getInstance().getAccountId());
        headerWriter.writeToFile(file, context);
        return file;
    }

    public synchronized void write(LogBody body) {
        // Every record is stamped with the session id given to init.
        body.setSessionID(sessionId);
        File file = fileByType.get(body.getLogType());
        if (file == null) {
            file = findLogFile(body);
            if (file == null) {
                return;
            }
            fileByType.remove(body.getLogType());
            fileByType.put(body.getLogType(), file);
        }
        // The record is encoded before the upload check, so the record that triggers an upload
        // goes out in the uploaded file.
        body.encode(file);
        if (uploader.shouldUpload(file, body)) {
            //need upload
            File newLogFile = createLogFile(body);
            fileByType.remove(body.getLogType());
            fileByType.put(body.getLogType(), newLogFile);
            uploader.upload(file, body.getLogType());
        }
    }

    /**
     * Runs write on a pool thread, where write's lock lets only one task write at a time.
     */
    class LogWriteTask implements Runnable {

        /**
         * 数据
         */
        LogBody body;

        public LogWriteTask(LogBody body) {
            super();
            this.body = body;
        }

        @Override
        public void run() {
            write(body);
        }

    }


    /**
     * Returns at once. With two or more threads, queued records may be written in a different
     * order from the calls.
     */
    public void writeAsync(LogBody body) {
        LogWriteTask task = new LogWriteTask(body);
        executor.execute(task);
    }

    public void setUploadEnabled(boolean enabled) {
        uploader.setEnabled(enabled);
    }
}
