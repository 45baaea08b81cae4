/*
 * Verifies the downloaded archive in info.tmpFile against info.md5, then extracts its files into a
 * target directory and reports start, progress, finish and errors to a RomUpgradeListener. run()
 * validates its inputs, runs the MD5 check in checkFile(), then calls Extract(). When a listener
 * is present, Extract() reads the archive twice: once to total the entry sizes and once to write
 * the files. cancel() may be called from another thread; it drops the listener and sets the
 * stopped flag, which is checked between the passes and during writing.
 */
package com.dorbevan.download;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.encrypt.MD5Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask implements Runnable {

    RomUpgradeListener listener = null;
    private RomUpgradeInfo info = null;
    /**
     * Must end with '/' because Extract() joins it directly with each entry's file name.
     */
    private String targetDir;
    private volatile boolean stopped = false;

    public UnzipTask(RomUpgradeInfo info, RomUpgradeListener listener, String targetDir) {
        this.listener = listener;
        this.info = info;
        // Without an explicit directory, the archive's own directory is used, slash included:
        // "/data/ota/rom.zip" gives "/data/ota/". A path with no '/' after index 0, such as
        // "rom.zip", leaves targetDir null, and run() then reports error 0.
        if(TextUtils.isEmpty(targetDir)) {
            if(info.tmpFile.lastIndexOf('/') > 0) {
                this.targetDir = info.tmpFile.substring(0, info.tmpFile.lastIndexOf('/') + 1);
            }
        } else {
            this.targetDir = targetDir;
        }
    }

    /**
     * Clearing the listener first means the stop branches in Extract(), which test this.listener,
     * send no error to the caller after a cancel.
     */
    public synchronized void cancel() {
        listener = null;
        if (!stopped) {
            stopped = true;
        }
    }

    private boolean checkFile(RomUpgradeInfo ver) {
        Logger.debug("UnzipTask", "checkFile: ");
        File file = null;
        // Only url and fileName are validated here, yet the digest is taken over tmpFile.
        if (ver == null || TextUtils.isEmpty(ver.url) || TextUtils.isEmpty(ver.fileName)) {
            Logger.error("UnzipTask", "checkFile(), illegal info:" + ver);
            return false;
        }
        file = new File(ver.tmpFile);

        //check md5
        String localFileMd5 = MD5Util.getFileMD5(file);
        if (TextUtils.isEmpty(localFileMd5)) {
            Logger.error("UnzipTask", "checkFile(), md5 is null");
            return false;
        }
        // The comparison ignores case, so uppercase and lowercase hex digests of the same bytes
        // match.
        if (localFileMd5.compareToIgnoreCase(ver.md5) != 0) {
            Logger.error("UnzipTask",
                    "checkFile(), md5 not equal, localFileMd5:" + localFileMd5 + ", "
                            + "info.mMD5:" + ver.md5);
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        // A missing info, temp path or target directory fails with error code 0 before any file is
        // touched.
        if (info == null || TextUtils.isEmpty(info.tmpFile) || TextUtils.isEmpty(targetDir)) {
            stopped = true;
            Logger.error("UnzipTask", "run(), illegal info:" + info);
            if (listener != null) {
                listener.onError(0);
            }
            return;
        }
        //先做md5 校验
        if (!checkFile(info)) {
            Logger.error("UnzipTask", "run(), checkFile failed");
            if (listener != null) {
                listener.onError(0);
            }
            return;
        }

        //校验成功 解压
        File file = new File(info.tmpFile);
        if (file.exists()) {
            if (listener != null) {
                listener.onUnzipStart();
            }
            // Extract() reports its own failures, so only success needs a callback here; a false
            // result ends run() with no further callback.
            if (Extract(targetDir, file, listener)) {
                if (listener != null) {
                    //解压完成
                    listener.onUnzipFinished();
                }
            }
        } else {
            //no zip
            Logger.error("UnzipTask", "run(), mTmpFile:" + info.tmpFile + " not exist");
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

    /**
     * The listener parameter shadows the field. It decides whether totals and progress are
     * computed, while the stop branches notify through this.listener, which cancel() may have
     * cleared.
     */
    private boolean Extract(String dstDir, File srcZipFile, RomUpgradeListener listener) {

        long curLen = 0;
        long totalLen = 0;
        ZipInputStream in = null;
        // the total size is only needed for progress reports
        if (null != listener) {
            try {
                in = new ZipInputStream(new FileInputStream(srcZipFile));
                ZipEntry zipEntry;
                while ((zipEntry = in.getNextEntry()) != null) {
                    if (!zipEntry.isDirectory()) {
                        long size = zipEntry.getSize();
                        if (size < 0) {
                            // size not known before the data, count it by reading the entry
                            byte[] sizeBuf = new byte[16 * 1024];
                            int n;
                            size = 0;
                            while ((n = in.read(sizeBuf)) > 0) {
                                size += n;
                            }
                        }
                        // totalLen sums the uncompressed sizes of file entries: entries of 4096
                        // and 1000 bytes give 5096, the total later passed to onUnzipProgress.
                        totalLen += size;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.error("UnzipTask",
                        "Extract(), FileNotFoundException, mTmpFile:" + info.tmpFile + " not exist");
                listener.onError(0);
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("UnzipTask",
                        "Extract(), IOException");
                listener.onError(0);
                return false;
            } finally {
                // A ZipInputStream cannot be rewound, so this stream is closed and the second pass
                // opens a fresh one over the same file.
                close(in);
            }
        }

        // Checked between the passes so that a cancel during size counting writes no files.
        if (stopped) {
            Logger.error("UnzipTask", "Extract(), stop");
            if (this.listener != null) {
                this.listener.onError(0);
            }
            return false;
        }

        byte[] buf = new byte[16 * 1024];
        FileOutputStream out = null;
        try {
            in = new ZipInputStream(new FileInputStream(srcZipFile));
            ZipEntry zipEntry;
            while ((zipEntry = in.getNextEntry()) != null) {

                if (zipEntry.isDirectory()) {
                    continue;
                }
                String medName = zipEntry.getName();
                // Only the text after the last '/' is kept, which flattens the archive:
                // "sys/lib/a.so" is written to dstDir + "a.so", and entries with the same base
                // name in different folders overwrite one another in entry order.
                String dstFileName = medName.substring(zipEntry.getName().lastIndexOf("/") + 1,
                        zipEntry.getName().length());
                // Closes the previous entry's output before opening the next, so at most one
                // output stream is open at a time.
                close(out);
                out = new FileOutputStream(dstDir + dstFileName);
                int count = -1;
                while ((count = in.read(buf)) > 0) {
                    // Checked on each 16 KB read; the finally block still closes both streams on
                    // this early return, and the current file is left partly written.
                    if (stopped) {
                        Logger.error("UnzipTask", "Extract(), stop");
                        if (this.listener != null) {
                            this.listener.onError(0);
                        }
                        return false;
                    }
                    curLen += count;
                    out.write(buf, 0, count);
                    //进度通知
                    if (listener != null) {
                        // Both counters are uncompressed bytes, so curLen reaches totalLen when
                        // the last entry is written.
                        listener.onUnzipProgress(totalLen, curLen);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.error("UnzipTask", "Extract(), FileNotFoundException");
            if (listener != null) {
                listener.onError(0);
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("UnzipTask", "Extract(), IOException");
            if (listener != null) {
                listener.onError(0);
            }
            return false;
        } finally {
            close(out);
            close(in);
        }

        return true;
    }

    /**
     * Null-safe close that prints and swallows an IOException and returns false in that case, so
     * cleanup in the finally blocks never throws.
     */
    private boolean close(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
