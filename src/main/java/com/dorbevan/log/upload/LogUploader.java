/*
 * Uploads log files in the background while throttling how often uploads start. upload hands each
 * file to a cached thread pool; the task renames the file to a random .zip name in the same
 * directory and calls doUpload. doUpload enforces a minimum gap between uploads, reads the bytes,
 * renames the file to .tmp while it is in flight, and sends it. On a success reply the .tmp is
 * deleted; on a network error it is renamed back to .zip. After any reply it chains to another
 * .zip in the directory.
 */
package com.dorbevan.log.upload;

import android.content.Context;

import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.log.LogBody;

import java.io.File;
import java.io.FileFilter;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUploader {

    /**
     * Minimum gap in milliseconds between upload starts; defaults to 2000.
     */
    private long uploadInterval = 2000;
    private Context context = null;
    private boolean enabled = true;
    /**
     * Read and written only inside synchronized(this), because many pool threads reach doUpload.
     */
    private long lastUploadTime = 0;
    class UploadTask implements Runnable {
        File file;
        String type;
        @Override
        public void run() {
            zipAndUpload(file, type);
        }
        public void init(File file, String type) {
            this.file = file;
            this.type = type;
        }
    }
    /**
     * Replaced on every call; already queued tasks keep their own file and type.
     */
    private UploadTask uploadTask ;
    private ExecutorService executor;

    public LogUploader(Context context) {
        this.context = context;
        this.enabled = true;
        executor = Executors.newCachedThreadPool();
    }

    public synchronized void upload(File file, String type) {
        uploadTask = new UploadTask();
        uploadTask.init(file, type);
        executor.execute(uploadTask);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * True if the body reports either condition; both checks are defined in LogBody.
     */
    public boolean shouldUpload(File file, LogBody body) {
        return body.isNeedUpdate(file) || body.isTriggerUpload();
    }

    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    private void zipAndUpload(File file, String type) {
        if(file == null) return;
        // An empty type stops the rename here, but chained doUpload calls pass "" and doUpload
        // does not check type.
        if(type.equals("")) return;

        String dir = file.getParent() + "/";
        // The random UUID gives each renamed file its own name in the directory, which findZipFile
        // later matches by the .zip suffix.
        File targetFile = new File(dir + UUID.randomUUID().toString() + ".zip");
        file.renameTo(targetFile);

        doUpload(targetFile, type);
    }

    public void doUpload(final File file, final String type) {
        if(file == null) return;
        if(!enabled) return;

        synchronized (this) {
            // Example: with the last upload at 10,000 ms and now at 11,500 ms, diff is 1,500,
            // below 2,000, so this file is skipped.
            long diff = System.currentTimeMillis() - lastUploadTime;
            // Uploads within the upload interval of the previous one are skipped; the file keeps its
            // .zip name for a later chained upload.
            if(diff < uploadInterval) {
                Logger.d("LogUploader", "diff = " + diff + ", limit upload log = " + file.getName() + ", type = " + type, LogLevel.RELEASE);
                return;
            }

            lastUploadTime = System.currentTimeMillis();
        }

        Logger.i("LogUploader", "prepare to upload log = " + file.getName() + ", type = " + type, LogLevel.RELEASE);

        LogRequest request = new LogRequest(context);
        // Read before the rename, while the file still has its .zip name.
        request.setPayload(FileUtils2.readBytes(file));
        // Renamed while uploading; restored on error, deleted on success
        final File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        file.renameTo(tmpFile);

        NetworkRequestSender.sendRequest(request, new ResultCallback<UploadResponse>() {
            @Override
            public void onSuccess(UploadResponse response, boolean isCache) {
                Logger.i("ResponseHandler", "log " + file + ", resp:" + response, LogLevel.RELEASE);
                if(response.isSuccess()) {
                    tmpFile.delete();
                }
                // Chains to the next .zip in the directory. A non-success response leaves the .tmp
                // file in place, and the chained call is skipped if this response came within the
                // upload interval.
                doUpload(findZipFile(file), "");
            }

            @Override
            public void onError(int error) {
                // Restoring the .zip name lets findZipFile pick the file up on a later chain.
                tmpFile.renameTo(file);
            }
        });
    }

    /**
     * Returns the first entry listFiles gives, whose order is not specified; in-flight .tmp files
     * never match.
     */
    private File findZipFile(File file) {
        if(file == null) return null;
        String dir = file.getParent();
        File[] files = new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".zip");
            }
        });
        if(files != null && files.length > 0) {
            return files[0];
        }
        return null;
    }
}
