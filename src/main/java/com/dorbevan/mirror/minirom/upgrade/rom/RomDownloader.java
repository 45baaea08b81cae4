/*
 * Runnable that downloads an upgrade package into a temp file and can resume a partial download.
 * It compares the temp file's length with the expected size to pick resume, restart or done. It
 * then requests the rest with a Range header and falls back to a full rewrite if the server
 * ignores the range. Progress, completion and errors go to the listener; cancel(), called from
 * another thread, clears the listener and sets a flag the copy loop checks under the same lock.
 * The flag is also set on most exits, so an instance is meant to run once.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.text.TextUtils;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.minirom.digest.DeviceSigner;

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

/**
 * 下载升级包
 */
public class RomDownloader implements Runnable{
    /**
     * "rwd" makes each write to the file's content reach storage synchronously.
     */
    private static String randomAccessMode = "rwd";
    private RomUpgradeInfo info;
    RomUpgradeListener listener;
    private OkHttpClient client = null;
    private volatile boolean cancelled = false;
    private static final String logTag = "RomDownloader";

    RomDownloader(RomUpgradeInfo info, RomUpgradeListener listener, OkHttpClient client) {
        this.listener = listener;
        this.info = info;
        this.client = client;
    }

    /**
     * Nulling the listener means a cancelled run sends no further callbacks, including the final
     * onDownloaded.
     */
    public synchronized void cancel() {
        listener = null;
        cancelled = true;
    }

    @Override
    public void run() {
        AppLogger.info(logTag, "run mInfo = "+info);
        // All four conditions must hold; otherwise the run ends with onError(0) at the bottom.
        if(!TextUtils.isEmpty(info.getDownloadUrl()) && !TextUtils.isEmpty(info.getTmpFile()) && null != client && !cancelled) {
            RandomAccessFile file = null;
            InputStream is = null;
            BufferedInputStream bufferedIs = null;

            try {
                File tmpFile = new File(info.getTmpFile());
                if(tmpFile.exists() || tmpFile.createNewFile()) {
                    file = new RandomAccessFile(info.getTmpFile(), randomAccessMode);
                } else {
                    if (listener != null) {
                        // Error code 0 is used for local file problems and 4 for network or I/O
                        // failures.
                        listener.onError(0);
                    }
                    cancelled = true;
                    return;
                }

                long fileSize = file.length();

                // Example: expected size 1000 with 400 bytes on disk resumes with "bytes=400-";
                // 1200 bytes restarts from zero; exactly 1000 reports done with no request.
                if (fileSize < info.getSize()) {
                    // 文件大小 小于 更新包大小 需继续下载补全文件
                } else if(fileSize > info.getSize()) {
                    // 文件大小 大于 更新包大小 删除后重新下载
                    file.close();
                    // Deleting and reopening leaves an empty file, so the request below asks for
                    // "bytes=0-".
                    tmpFile.delete();
                    file = new RandomAccessFile(info.getTmpFile(), randomAccessMode);
                    fileSize = 0;
                } else {
                    // 文件大小 等于 更新包大小 取消继续下载
                    if (listener != null) {
                        // The expected MD5 is passed along with the path; this class does not
                        // check the file's content.
                        listener.onDownloaded(info.getTmpFile(), info.getMd5());
                    }
                    cancelled = true;
                    return;
                }

                // 继续下载
                Request request = new Request.Builder()
                        .url(new StringBuffer(info.getDownloadUrl())
                                .append("?&apkname=")
                                .append(info.getFileName())
                                .append(DeviceSigner.buildSignedQuery(null))
                                .toString()
                        )
                        .header("RANGE", "bytes=" + fileSize + "-")
                        .build();

                // Positions writes after the bytes already on disk so the ranged response appends
                // to them.
                file.seek(fileSize);

                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    if (listener != null) {
                        listener.onError(4);
                    }
                    return;
                }
                // Without 206 Partial Content the server sent the whole file, so the partial data
                // is discarded and writing starts at offset zero.
                if (fileSize > 0 && response.code() != 206) {
                    fileSize = 0;
                    file.setLength(0);
                    file.seek(0);
                }
                ResponseBody body = response.body();

                // A null body ends the run without any listener callback.
                if(null == body) {
                    cancelled = true;
                    return;
                } else {
                    body.contentLength();
                    is = body.byteStream();
                    bufferedIs = new BufferedInputStream(is);
                }
                int len = 0;
                byte[] buffer = new byte[2048];
                while ((len = bufferedIs.read(buffer)) > 0) {
                    // Checked under the lock used by cancel() so a cancellation takes effect
                    // before the next chunk is written.
                    synchronized (this) {
                        if (cancelled) {
                            break;
                        }
                    }
                    file.write(buffer, 0, len);
                    fileSize += len;
                    // Local copy because cancel() may null the field between the null check and
                    // the call.
                    RomUpgradeListener progressListener = listener;
                    if (progressListener != null) {
                        progressListener.onDownloadProgress(info.getSize(), fileSize);
                    }
                }
                if (listener != null) {
                    listener.onDownloaded(info.getTmpFile(), info.getMd5());
                }
            } catch (FileNotFoundException e) {
                if (listener != null) {
                    listener.onError(0);
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(4);
                }
            } finally {
                // Marks the instance finished on every path through the try, and closes the file
                // and the raw stream that bufferedIs wraps.
                cancelled = true;
                try {
                    if(null != file) {
                        file.close();
                    }

                    if(null != is) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // Reached when the URL or temp path is empty, the client is null, or the instance was
        // already cancelled or finished.
        if (listener != null) {
            listener.onError(0);
        }
    }
}
