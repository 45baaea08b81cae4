/*
 * Hashes the downloaded file and compares the hash, ignoring case, with the expected MD5. On a
 * mismatch or an empty hash it deletes the file and reports error code 9. Otherwise it reports
 * validation finished.
 */
package com.dorbevan.lanrovio.download;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;

import java.io.File;

/**
 * MD5校验任务
 *
 */
public class MD5ValidateTask implements Runnable {
    private static String TAG = "MD5ValidateTask";
    private DownloadListener listener;
    private File file;
    private String expectedMd5;
    private DownloadInfo info;

    public MD5ValidateTask(final DownloadListener listener, DownloadInfo info, final File file, final String origin) {
        this.listener = listener;
        this.file = file;
        this.expectedMd5 = origin;
        this.info = info;
    }

    @Override
    public void run() {
        String fileMD5 = Md5Util.computeMd5(file);
        Logger.d(TAG, "MD5ValidateTask run fileMD5:" + fileMD5 + "   expectMD5:"+expectedMd5);
        // A null expected value makes equalsIgnoreCase return false, so validation fails and the
        // file is deleted.
        if (TextUtils.isEmpty(fileMD5) || !fileMD5.equalsIgnoreCase(expectedMd5)) {
            if (file != null) {
                file.delete();
            }
            listener.onError(info,9);
            return;
        }
        listener.onMD5ValidationFinish();
    }
}
