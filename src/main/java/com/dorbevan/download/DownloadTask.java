/*
 * Downloads info.url into info.tmpFile on a worker thread. It resumes from the bytes the temp file
 * already holds by sending an HTTP Range request and writing at that offset. Progress, finish and
 * error callbacks go to the RomUpgradeListener. cancel() may be called from another thread; it
 * drops the listener and raises the stopped flag, which the copy loop checks on each chunk.
 */
package com.dorbevan.download;

import android.text.TextUtils;

import com.dorbevan.aibase.http.base.HttpParams;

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
     * In "rwd" mode each write of file content goes synchronously to storage, so the file length
     * that a later run resumes from reflects bytes already written.
     */
    private static String accessMode = "rwd";
    RomUpgradeListener listener = null;
    private RomUpgradeInfo info = null;

    private OkHttpClient client = null;
    /**
     * Set by cancel() and by the finally block of run(), and run() rejects a stopped task at
     * entry, so each instance downloads at most once.
     */
    private volatile boolean stopped = false;

    public DownloadTask(RomUpgradeInfo info, RomUpgradeListener listener, OkHttpClient client) {
        this.listener = listener;
        this.info = info;
        this.client = client;
    }

    /**
     * The listener is cleared first, so after the copy loop sees the flag, the null checks
     * suppress its error and finish callbacks.
     */
    public synchronized void cancel() {
        listener = null;
        if (!stopped) {
            stopped = true;
        }
    }

    @Override
    public void run() {

        // A URL, a temp path and a client are required, and a task already cancelled or already
        // run fails at once with error code 0.
        if (TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.tmpFile) || client == null
                || stopped) {
            com.dorbevan.aibase.common.Logger.error("DownloadTask",
                    "run(), illegal info:" + info + ", "
                            + "mOkHttpClient:" + client + ", stop:" + stopped);
            if (listener != null) {
                listener.onError(0);
            }
            return;
        }
        //下载执行流程
        RandomAccessFile randomAccessFile = null;
        ResponseBody response = null;
        InputStream in = null;
        try {
            File file = new File(info.tmpFile);
            // exists() comes first so an existing partial file is kept; createNewFile() runs only
            // when there is none, and a failure to create it is reported in the else branch.
            if (file.exists() || file.createNewFile()) {
                randomAccessFile = new RandomAccessFile(info.tmpFile, accessMode);
                //获取下载文件已经下载长度
                long downloadStart = randomAccessFile.length();
                long fileSize = info.size;
                // The existing length picks the case: for size 1000, 300 bytes on disk resumes
                // from 300, 1200 bytes deletes the file and restarts at 0, and exactly 1000
                // reports finished without any request.
                if (downloadStart < fileSize) {
                    //未下载完全部数据
                } else if (downloadStart > fileSize) {
                    //下载错误
                    randomAccessFile.close();
                    file.delete();
                    randomAccessFile = new RandomAccessFile(info.tmpFile, accessMode);
                    downloadStart = 0;
                } else {
                    //下载完成
                    if (listener != null) {
                        listener.onDownloadFinished();
                    }
                    return;
                }
                /* 下载请求 */
                StringBuffer sb = new StringBuffer(info.url);
                sb.append("?&apkname=").append(info.fileName).append(HttpParams.getCommonParams());
                // The Range header asks for bytes from downloadStart on, e.g. "bytes=300-"; with
                // downloadStart 0 it asks for the whole file.
                Request request = new Request.Builder()
                        .url(sb.toString())
                        .header("RANGE", "bytes=" + downloadStart + "-")
                        .build();
                com.dorbevan.aibase.common.Logger.debug("DownloadTask",
                        "run(), download request url:" + request.url().toString());
                randomAccessFile.seek(downloadStart);
                Response resp = client.newCall(request).execute();
                // Any status outside 2xx ends the task with error code 0 and leaves the partial
                // file on disk for a later run.
                if (!resp.isSuccessful()) {
                    resp.close();
                    com.dorbevan.aibase.common.Logger.error("DownloadTask",
                            "run(), http code:" + resp.code());
                    if (listener != null) {
                        listener.onError(0);
                    }
                    return;
                }
                // A ranged request answered with a full response instead of 206 means the server
                // sent the whole file, so the temp file is truncated and writing restarts at 0
                // rather than appending a second copy.
                if (downloadStart > 0 && resp.code() != 206) {
                    //服务器未按范围返回，从头写入
                    randomAccessFile.setLength(0);
                    randomAccessFile.seek(0);
                    downloadStart = 0;
                }
                response = resp.body();
                if (null == response) {
                    return;
                }
                // Counting starts at the resume offset, so the reported value is the total bytes
                // in the file: 300 + 2048 = 2348 after the first full chunk.
                long downloadSize = downloadStart;
                response.contentLength();
                in = response.byteStream();
                InputStream bufferedIn = new BufferedInputStream(in);
                byte[] bs = new byte[2048];
                int size = -1;
                while ((size = bufferedIn.read(bs)) > 0) {
                    // Checked once per read of up to 2048 bytes, so cancellation takes effect on
                    // the next chunk.
                    if (!stopped) {
                        randomAccessFile.write(bs, 0, size);
                        downloadSize += size;
                        if (listener != null) {
                            listener.onDownloadProgress(info.size, downloadSize);
                        }
                    } else {
                        com.dorbevan.aibase.common.Logger.error("DownloadTask",
                                "run(), stop download");
                        if (listener != null) {
                            listener.onError(0);
                        }
                        break;
                    }
                }
                //下载完成
                if (listener != null) {
                    listener.onDownloadFinished();
                }
            } else {
                com.dorbevan.aibase.common.Logger.debug("DownloadTask",
                        "run(), createNewFile faild");
                if (listener != null) {
                    listener.onError(0);
                }
            }
        } catch (FileNotFoundException e) {
            com.dorbevan.aibase.common.Logger.error("DownloadTask",
                    "run(), FileNotFoundException");
            if (listener != null) {
                listener.onError(0);
            }
        } catch (IOException e) {
            com.dorbevan.aibase.common.Logger.error("DownloadTask",
                    "run(), IOException");
            if (listener != null) {
                // I/O failures, including network errors from execute() and read(), report code 4,
                // while all other failures use code 0.
                listener.onError(4);
            }
        } finally {
            stopped = true;
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
