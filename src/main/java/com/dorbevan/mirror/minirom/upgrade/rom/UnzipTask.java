/*
 * Checks a zip file against an expected MD5 and extracts its files into a destination directory,
 * reporting progress to a RomUpgradeListener. run validates the inputs and the hash, and then
 * unzip reads the archive twice. The first pass sums the uncompressed entry sizes to get the
 * progress total, and the second pass writes each file. cancel clears the listener and sets the
 * flag under the object lock. Listener calls and the per-chunk writes take the same lock, so once
 * cancel returns nothing more is written or reported.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.text.TextUtils;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.minirom.digest.FileMd5Hasher;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipTask implements Runnable {

    static final String TAG = "UnzipTask";

    private final String zipFile;
    private final String md5;
    /**
     * This stays null when dest is empty and zip has no '/' after index 0, and run then reports
     * onError(0).
     */
    private String destDir;


    private volatile RomUpgradeListener listener;
    private volatile boolean cancelled = false;

    UnzipTask(String zip,
              String md5,
              String dest,
              RomUpgradeListener l) {
        AppLogger.info(TAG, "UnzipTask with: zipFile = " + zip + ", dir = " + dest);

        zipFile = zip;
        this.md5 = md5;
        listener = l;

        // Without an explicit dest, files go next to the zip: "/data/rom/a.zip" gives
        // "/data/rom/". The trailing slash is kept because unzip appends file names directly.
        if (!TextUtils.isEmpty(dest)) {
            destDir = dest;
        } else if (zip.lastIndexOf('/') > 0) {
            destDir = zip.substring(0, zip.lastIndexOf('/') + 1);
        }
    }

    public synchronized void cancel() {
        listener = null;
        cancelled = true;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(destDir)) {
                if (listener != null) {
                    listener.onError(0);
                }
                return;
            }
            // Hashing runs while the lock is held, so a concurrent cancel waits until the hash is
            // finished.
            if (!checkMd5(zipFile, md5)) {
                if (listener != null) {
                    listener.onError(0);
                }
                return;
            }
        }


        File file = new File(zipFile);
        synchronized (this) {
            if (!file.exists()) {
                if (listener != null) {
                    listener.onError(0);
                }
                return;
            }
            if (listener != null) {
                listener.onUnzipStart();
            }
        }
        // A false result sends nothing more from here. An I/O failure has already reported
        // onError(0), and a cancelled run reports nothing.
        if (unzip(destDir, file)) {
            synchronized (this) {
                if (listener != null) {
                    listener.onUnzipped(destDir);
                }
            }
        }
    }

    private boolean unzip(String dest, File file) {
        synchronized (this) {
            if (cancelled) {
                return false;
            }
        }
        ZipInputStream zis = null;
        long extracted = 0;
        long total = 0;
        // first pass: sum up the uncompressed sizes for progress reporting
        try {
            zis = new ZipInputStream(new FileInputStream(file));
            for (ZipEntry ze; (ze = zis.getNextEntry()) != null; ) {
                synchronized (this) {
                    if (cancelled) {
                        return false;
                    }
                }
                if (ze.isDirectory()) {
                    continue;
                }
                // closeEntry reads past the entry's data first, which lets ZipInputStream fill in
                // a size stored after the data. A size that is still unknown (-1) is left out of
                // the total, so extracted bytes can exceed it.
                zis.closeEntry();
                long size = ze.getSize();
                if (size >= 0) {
                    total += size;
                }
            }
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
            synchronized (this) {
                if (listener != null) {
                    listener.onError(0);
                }
            }
            return false;
        } finally {
            closeQuietly(zis);
        }

        // Cancellation is checked again between the passes, so a cancel during the first pass
        // writes no files.
        synchronized (this) {
            if (cancelled) {
                return false;
            }
        }
        byte[] buf = new byte[0x4000];
        zis = null;
        FileOutputStream fos = null;
        // second pass: extract every file flat into the destination directory
        try {
            zis = new ZipInputStream(new FileInputStream(file));

            for (ZipEntry ze; (ze = zis.getNextEntry()) != null; ) {
                if (ze.isDirectory()) {
                    continue;
                }
                String fileName = ze.getName();
                // Folder parts of the name are dropped, so "fw/boot.bin" is written as dest +
                // "boot.bin", and entries with the same base name in different folders write the
                // same file.
                fileName = fileName.substring(ze.getName().lastIndexOf("/") + 1,
                        ze.getName().length());

                // The previous entry's stream is closed before the next file is opened, and the
                // last one is closed in finally.
                closeQuietly(fos);
                fos = new FileOutputStream(dest + fileName);

                for (int sz; (sz = zis.read(buf)) > 0; ) {
                    // The check, the write and the progress report happen in one hold of the lock,
                    // so cancel cannot fall between a write and its report.
                    synchronized (this) {
                        if (cancelled) {
                            return false;
                        }
                        extracted += sz;
                        fos.write(buf, 0, sz);
                        if (listener != null) {
                            listener.onUnzipProgress(total, extracted);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
            synchronized (this) {
                if (listener != null) {
                    listener.onError(0);
                }
            }
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
        }

        return false;
    }

    /**
     * A close failure is printed instead of thrown, so cleanup in finally cannot hide the original
     * result.
     */
    private boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    private boolean checkMd5(String filePath, String md5) {
        String zipMd5 = FileMd5Hasher.fileMd5(filePath);

        AppLogger.info(TAG, "checkMd5: zipMd5 = " + zipMd5 + ",\n md5 = " + md5);
        // The case of the hex digits is ignored, so "ABCD…" and "abcd…" digests match.
        return md5.compareToIgnoreCase(zipMd5) == 0;
    }

}
