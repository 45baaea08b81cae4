/*
 * Downloads a ROM image to a temp file and resumes a partial download: bytes already on disk are
 * kept, and an HTTP Range header asks for the rest. Progress and outcome go to the listener in
 * mCB, which stop() nulls. Each report first copies mCB into a local, so a concurrent stop cannot
 * null it between the check and the call. The run always ends with stop set, so a second run on
 * the same instance fails at the first check.
 */
package com.dorbevan.fota.rom;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.ComNetParam;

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
    private static final String TAG = "DownloadTask";
    /**
     * In "rwd" mode, every write to the file's content is written synchronously to storage.
     */
    private static String FILE_MODE = "rwd";
    volatile IRomUpgradeListener mCB;
    private RomUpgradeInfo mInfo;
    private OkHttpClient mOkHttpClient = null;

    /**
     * Set by stop() or at the end of run. It is checked before starting and again for every chunk
     * read.
     */
    private volatile boolean stop = false;

    public DownloadTask(RomUpgradeInfo info, IRomUpgradeListener cb, OkHttpClient client) {
        this.mCB = cb;
        this.mInfo = info;
        this.mOkHttpClient = client;
    }

    public synchronized void stop() {
        this.mCB = null;
        if (!this.stop) {
            this.stop = true;
        }
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(this.mInfo.mDownloadUrl) || TextUtils.isEmpty(this.mInfo.mTmpFile)
                || this.mOkHttpClient == null || this.stop) {
            AILog.e(TAG, "run(), illegal info:" + this.mInfo
                    + ", mOkHttpClient:" + this.mOkHttpClient + ", stop:" + stop);
            IRomUpgradeListener cb = mCB;
            if (cb != null) {
                cb.onError(0);
            }
            return;
        }

        RandomAccessFile downLoadFile = null;
        long completeSize = 0L;
        long totalSize = 0L;
        BufferedInputStream bis = null;
        InputStream inputStream = null;
        File oFile = null;

        try {
            oFile = new File(this.mInfo.mTmpFile);
            if (!oFile.exists() && !oFile.createNewFile()) {
                    AILog.d(TAG, "run(), createNewFile faild");
                IRomUpgradeListener cb = mCB;
                if (cb != null) {
                    cb.onError(0);
                }

                return;
            }

            downLoadFile = new RandomAccessFile(this.mInfo.mTmpFile, FILE_MODE);
            // The existing length picks the case. Shorter than mSize resumes: with mSize 1000 and
            // 400 bytes on disk, the header is bytes=400-. Longer means the file cannot be this
            // image, so it is deleted and restarted at 0. Equal reports finished without any
            // network call.
            completeSize = downLoadFile.length();
            if (completeSize < this.mInfo.mSize) {
                // resume from the bytes already written
            } else if (completeSize > this.mInfo.mSize) {
                downLoadFile.close();
                oFile.delete();
                completeSize = 0;
                // Reopening after the delete recreates the file empty.
                downLoadFile = new RandomAccessFile(this.mInfo.mTmpFile, FILE_MODE);
            } else {
                IRomUpgradeListener cb = mCB;
                if (cb != null) {
                    cb.onDowanloadFinished();
                }

                return;
            }

            StringBuffer mURL = new StringBuffer(this.mInfo.mDownloadUrl);
            mURL.append("?&apkname=").append(this.mInfo.mFileName).append(ComNetParam.getCommonParam());
            Request request = new Request.Builder()
                    .url(mURL.toString())
                    .header("RANGE", "bytes=" + completeSize + "-")
                    .build();
            AILog.d(TAG, "run(), download request url:" + request.url().toString());

            // Positions writes right after the bytes already kept.
            downLoadFile.seek(completeSize);
            Response response = mOkHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                AILog.e(TAG, "run(), bad response code:" + response.code());
                response.close();
                IRomUpgradeListener cb = mCB;
                if (cb != null) {
                    cb.onError(4);
                }
                return;
            }
            // A success code other than 206 means the server ignored the range and is sending the
            // whole file. The file is truncated so a full copy is not appended after the partial
            // one.
            if (completeSize > 0 && response.code() != 206) {
                completeSize = 0;
                downLoadFile.setLength(0);
                downLoadFile.seek(0);
            }
            ResponseBody body = response.body();
            if (body != null) {
                // Progress reports use mInfo.mSize as the total, not this content length.
                if (totalSize <= 0) {
                    totalSize = body.contentLength();
                }

                inputStream = body.byteStream();
                bis = new BufferedInputStream(inputStream);

            } else {
                return;
            }

            byte[] buff = new byte[2048];
            int readLength = 0;
            while ((readLength = bis.read(buff)) > 0) {
                // Checked after a chunk is read but before it is written, so that chunk is
                // dropped. stop() clears mCB before setting the flag, so the listener here is
                // normally already null.
                if (this.stop) {
                    AILog.e(TAG, "run(), stop download");
                    IRomUpgradeListener cb = mCB;
                    if (cb != null) {
                        cb.onError(0);
                    }

                    break;
                }

                downLoadFile.write(buff, 0, readLength);
                completeSize += (long) readLength;

                IRomUpgradeListener cb = mCB;
                if (cb != null) {
                    cb.onDownloadProgress(this.mInfo.mSize, completeSize);
                }
            }

            IRomUpgradeListener cb = mCB;
            if (!this.stop && cb != null) {
                // Success requires the bytes on disk to equal mSize exactly. A short or overlong
                // transfer reports 4.
                if (completeSize == this.mInfo.mSize) {
                    cb.onDowanloadFinished();
                } else {
                    AILog.e(TAG, "run(), size mismatch, expected:" + this.mInfo.mSize
                            + ", actual:" + completeSize);
                    cb.onError(4);
                }
            }
        } catch (FileNotFoundException e) {
            // This catch must come before the IOException catch because it is a subclass. It
            // reports 0 rather than 4.
            AILog.e(TAG, "run(), FileNotFoundException");
            IRomUpgradeListener cb = mCB;
            if (cb != null) {
                cb.onError(0);
            }
        } catch (IOException e) {
            AILog.e(TAG, "run(), IOException");
            IRomUpgradeListener cb = mCB;
            if (cb != null) {
                cb.onError(4);
            }
        } finally {
            this.stop = true;

            try {
                if (downLoadFile != null) {
                    downLoadFile.close();
                }

                // Closing the body stream also releases the HTTP response.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
