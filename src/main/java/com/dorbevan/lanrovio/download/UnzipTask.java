/*
 * Extracts each file entry of the archive at info.tmpFile into a single flat directory, reporting
 * start, progress, finish and errors to a listener. run() checks its inputs, checks that a hash
 * can be computed for the archive, then calls extract(). extract() opens the archive twice: once
 * to total the entry sizes and once to write the files. cancel() may come from another thread. It
 * clears the listener field and sets a volatile flag, which extract() checks before its second
 * pass and after each buffer read.
 */
package com.dorbevan.lanrovio.download;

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
    DownloadListener listener;
    private DownloadInfo info;
    private String targetDir;
    /**
     * Volatile so that a cancel() from another thread is seen inside the copy loop.
     */
    private volatile boolean cancelled = false;

    /**
     * With an empty targetDir, the directory is taken from tmpFile only if a slash sits after
     * index 0, e.g. "/d/a.zip" gives "/d/". Otherwise targetDir stays null and run() reports error
     * 0.
     */
    public UnzipTask(DownloadInfo info, final DownloadListener listener, String targetDir) {
        this.listener = listener;
        this.info = info;
        if (TextUtils.isEmpty(targetDir)) {
            if (info.tmpFile.lastIndexOf('/') > 0) {
                this.targetDir = info.tmpFile.substring(0, info.tmpFile.lastIndexOf('/') + 1);
            }
        } else {
            this.targetDir = targetDir;
        }
    }

    /**
     * The listener is cleared first. The stop branches in extract() report through this field, so
     * a cancelled extraction sends no error through it.
     */
    public synchronized void cancel() {
        listener = null;
        if (!cancelled) {
            cancelled = true;
        }
    }

    /**
     * The archive's hash is only checked for being non-empty; it is not compared with any expected
     * value.
     */
    private boolean checkFile(DownloadInfo info) {
        Logger.d("UnzipTask","checkFile: ");
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl())
                || TextUtils.isEmpty(info.getZipFileName())) {
            Logger.e("UnzipTask","checkFile(), illegal info:" + info);
            return false;
        }
        String md5 = MD5Util.getFileMD5(new File(info.tmpFile));
        if (TextUtils.isEmpty(md5)) {
            Logger.e("UnzipTask","checkFile(), md5 is null");
            return false;
        }

        return true;
    }

    @Override
    public void run() {
        if (info == null || TextUtils.isEmpty(info.tmpFile) || TextUtils.isEmpty(targetDir)) {
            cancelled = true;
            Logger.e("UnzipTask","run(), illegal info:" + info);
            if (listener != null) {
                listener.onError(info,0);
            }
            return;
        }

        // The hash check comes before the existence check, so a missing file usually fails here
        // first.
        if (!checkFile(info)) {
            Logger.e("UnzipTask","run(), checkFile failed");
            if (listener != null) {
                listener.onError(info,0);
            }
            return;
        }

        File zipFile = new File(info.tmpFile);
        if (!zipFile.exists()) {
            Logger.e("UnzipTask","run(), mTmpFile:" + info.tmpFile + " not exist");
            if (listener != null) {
                listener.onError(info,0);
            }
            return;
        }

        if (listener != null) {
            listener.onUnzipStart();
        }
        // extract() receives the listener held at this moment. On failure extract() has already
        // reported the error, so only success needs a callback here.
        boolean ret = extract(targetDir, zipFile, listener);
        if (ret && listener != null) {
            listener.onUnzipFinished(info);
        }

    }

    private boolean extract(final String targetDir,
                            final File sourceFile, final DownloadListener listener) {
        {
            // The first pass, run only with a listener, sums the sizes of file entries for the
            // progress total. Each entry is read through first so that sizes kept in data
            // descriptors are known; a size that is still unknown (-1) is not added.
            long total = 0, current = 0;
            ZipInputStream input = null;
            // Without a listener the sizing pass is skipped and total stays 0.
            if (listener != null) {
                try {
                    input = new ZipInputStream(new FileInputStream(sourceFile));
                    ZipEntry entry;
                    while ((entry = input.getNextEntry()) != null) {
                        if (!entry.isDirectory()) {
                            input.closeEntry();
                            if (entry.getSize() >= 0) {
                                total += entry.getSize();
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Logger.e("UnzipTask","Extract(), FileNotFoundException, mTmpFile:" + info.tmpFile + " not exist");
                    listener.onError(info,0);
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e("UnzipTask","Extract(), IOException");
                    listener.onError(info, 0);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("UnzipTask","Extract(), Exception");
                    listener.onError(info, 0);
                    return false;
                } finally {
                    closeQuietly(input);
                }
            }
            // A cancel that lands during the sizing pass stops the task before any file is
            // written.
            if (!cancelled) {
                ZipEntry entry = null;
                // A 16 << 10 = 16384-byte copy buffer.
                byte[] buff = new byte[16 << 10];
                int rc = 0;
                ZipInputStream zis = null;
                FileOutputStream fos = null;
                try {
                    zis = new ZipInputStream(new FileInputStream(sourceFile));
                    while ((entry = zis.getNextEntry()) != null) {
                        if (entry.isDirectory())
                            continue;
                        // Directory prefixes are dropped, e.g. "res/img/a.png" becomes "a.png".
                        // Entries sharing a base name therefore write to the same file, and the
                        // later one replaces the earlier.
                        String fileName = entry.getName().substring(
                                entry.getName().lastIndexOf("/") + 1,
                                entry.getName().length());
                        // Plain concatenation, so targetDir must end with a separator, as both of
                        // its sources do. An existing file of that name is truncated.
                        fos = new FileOutputStream(targetDir + fileName);
                        while ((rc = zis.read(buff)) > 0) {
                            // A cancel leaves the partly written file in place and closes both
                            // streams before returning.
                            if (cancelled) {
                                Logger.e("UnzipTask","Extract(), stop");
                                if (this.listener != null) {
                                    this.listener.onError(info,0);
                                }
                                closeQuietly(fos);
                                closeQuietly(zis);
                                return false;
                            }
                            // current counts bytes across all entries, not within the current one.
                            // When sizes were unknown, it can exceed total.
                            current += rc;
                            fos.write(buff, 0, rc);
                            if (listener != null) {
                                listener.onUnzipProgress(info, total, current);
                            }
                        }
                        // The finally block closes the last stream again, and closing a
                        // FileOutputStream twice has no further effect.
                        closeQuietly(fos);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Logger.e("UnzipTask","Extract(), FileNotFoundException");
                    if (listener != null) {
                        listener.onError(info, 0);
                    }
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e("UnzipTask","Extract(), IOException");
                    if (listener != null) {
                        listener.onError(info, 0);
                    }
                    return false;
                } finally {
                    closeQuietly(fos);
                    closeQuietly(zis);
                }
            } else {
                Logger.e("UnzipTask","Extract(), stop");
                if (this.listener != null) {
                    this.listener.onError(info, 0);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * A null argument counts as success; false only when close() throws.
     */
    private boolean closeQuietly(Closeable closeable) {
        if(closeable != null) try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
