/*
 * Downloads one URL into a temporary file on the calling thread, resuming from the file's current
 * length with an HTTP Range header. run checks its inputs and compares the file length with the
 * expected size to resume, restart or report completion at once. It then streams the body in
 * 2048-byte chunks, reporting progress to the listener. cancel may be called from another thread:
 * it clears the listener and sets the volatile stopped flag, which the copy loop checks before
 * each write.
 */
package com.dorbevan.lanrovio.download;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {

    /**
     * In "rwd" mode every content write goes through to storage, so the length on disk matches
     * what a later resume reads.
     */
    private static String FILE_MODE = "rwd";

    DownloadListener listener;

    private DownloadInfo downloadInfo;

    /**
     * Volatile so the copy loop sees a cancel made on another thread.
     */
    private volatile boolean stopped = false;

    private OkHttpClient mOkHttpClient = null;

    public DownloadTask(DownloadInfo downloadInfo, DownloadListener listener, OkHttpClient okHttpClient) {
        this.listener = listener;
        this.downloadInfo = downloadInfo;
        this.mOkHttpClient = okHttpClient;
    }

    /**
     * Clearing the listener first means every later callback in run is skipped by its null check,
     * so a cancelled run reports nothing.
     */
    public synchronized void cancel() {
        listener = null;
        if (!stopped) {
            stopped = true;
        }
    }

    @Override
    public void run() {
        // A missing URL or temp path, no client, or an already stopped task reports error 0
        // without touching the file.
        if (TextUtils.isEmpty(downloadInfo.getDownloadUrl())
                || TextUtils.isEmpty(downloadInfo.tmpFile) || mOkHttpClient == null || stopped) {
            Logger.e("DownloadTask", "run(), illegal info:" + downloadInfo + ", mOkHttpClient:"
                    + mOkHttpClient + ", stop:" + stopped);
            if (listener != null) {
                listener.onError(downloadInfo, 0);
            }
            return;
        }

        InputStream inStream = null;
        RandomAccessFile file = null;
        try {
            long totalSize = 0;
            File tmpFile = new File(downloadInfo.tmpFile);
            if (!tmpFile.exists()) {
                boolean result = tmpFile.createNewFile();
                if (!result) {
                    Logger.d("DownloadTask", "run(), createNewFile faild");
                    if (listener != null) {
                        listener.onError(downloadInfo, 0);
                    }
                    return;
                }
            }

            file = new RandomAccessFile(downloadInfo.tmpFile, FILE_MODE);

            // A partial file resumes from its current length; a file larger than expected starts over
            long offset = file.length();
            // With a size of 10000, 4000 bytes on disk sends "bytes=4000-" and counts progress
            // from 4000. 12000 bytes truncates to zero first. Exactly 10000 reports finished with
            // no request, and so does an empty file with a size of 0.
            if (offset < downloadInfo.getSize()) {
                totalSize = offset;
                Logger.d("DownloadTask", "续传,当前大小:" + totalSize / 1024 + "kb");
            } else if (offset > downloadInfo.getSize()) {
                // The handle is closed before deleting, and the reopen creates a fresh empty file.
                file.close();
                tmpFile.delete();
                file = new RandomAccessFile(downloadInfo.tmpFile, FILE_MODE);
                offset = totalSize = 0;
            } else {  //finish
                if (listener != null) {
                    listener.onDownloadFinished();
                }
                return;
            }

            // An offset of 0 yields "bytes=0-", which asks for the whole body.
            final Request request = new Request.Builder()
                    .url(downloadInfo.getDownloadUrl())
                    .header("RANGE", "bytes=" + offset + "-")
                    .build();
            Logger.d("DownloadTask", "run(), download request url:" + request.url().toString());
            // New bytes land right after the partial data already on disk.
            file.seek(offset);
            Response rawResponse = mOkHttpClient.newCall(request).execute();
            // A non-2xx status becomes an IOException and is reported below as error 4.
            if (!rawResponse.isSuccessful()) {
                rawResponse.close();
                throw new IOException("HTTP " + rawResponse.code());
            }
            if (offset > 0 && rawResponse.code() != 206) {
                // The server sent the whole file, so the partial bytes are replaced.
                file.setLength(0);
                file.seek(0);
                totalSize = 0;
            }
            ResponseBody response = rawResponse.body();
            if (response == null) {
                return;
            }

            response.contentLength();

            inStream = response.byteStream();
            BufferedInputStream bis = new BufferedInputStream(inStream);
            byte[] buffer = new byte[2048];
            int length;

            if (listener != null) {
                listener.onDownloadStart();
            }

            // read returns -1 at end of stream, which ends the loop.
            while ((length = bis.read(buffer)) > 0) {
                // A chunk read after a cancel is dropped rather than written.
                if (!stopped) {
                    file.write(buffer, 0, length);
                } else {
                    Logger.e("DownloadTask", "run(), stop download");
                    if (listener != null) {
                        listener.onError(downloadInfo, 0);
                    }
                    break;
                }
                totalSize += length;
                // The local copy keeps the null check and the call on the same reference even if
                // cancel clears the field in between.
                DownloadListener progressListener = listener;
                if (progressListener != null) {
                    // The reported total is the expected size from DownloadInfo, not the
                    // response's content length.
                    progressListener.onDownloadProgress(downloadInfo, downloadInfo.getSize(), totalSize);
                }
            }
            if (listener != null) {
                listener.onDownloadFinished();
            }


        } catch (FileNotFoundException fe) {
            // This catch must precede the IOException one because FileNotFoundException is its
            // subclass; it fires, for example, when RandomAccessFile cannot open the path.
            Logger.e("DownloadTask", "run(), FileNotFoundException");
            if (listener != null) {
                listener.onError(downloadInfo, 0);
            }
        } catch (IOException ie) {
            Logger.e("DownloadTask", "run(), IOException");
            if (listener != null) {
                listener.onError(downloadInfo, 4);
            }
        } finally {
            // Marking the task stopped here makes any later run report error 0 and exit.
            stopped = true;
            try {
                // Closing the body stream as well as the file releases the HTTP response.
                if (file != null) {
                    file.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
