/*
 * Checks a downloaded ROM archive against an expected MD5 and then writes its file entries into
 * one directory, reporting start, progress, completion or error through a listener. The
 * constructor picks the target directory, run() validates the inputs and the checksum before
 * calling Extract, and Extract reads the archive twice: once to total the uncompressed sizes, then
 * again to write the data. stop() may be called from another thread; it clears the listener and
 * sets a volatile flag that Extract polls between the two passes and before each buffer write, so
 * extraction ends early.
 */
package com.dorbevan.fota.rom;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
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
    private static final String TAG = "UnzipTask";

    /**
     * Volatile so the thread running run() sees a stop() made from another thread.
     */
    private volatile boolean stop = false;
    /**
     * Read into a local before each call in run(), because stop() may set it to null at any
     * moment.
     */
    IRomUpgradeListener mCB;
    private RomUpgradeInfo mInfo;
    private String mDir;

    public UnzipTask(RomUpgradeInfo info, IRomUpgradeListener cb, String dir) {
        mCB = cb;
        mInfo = info;
        // without a target directory, unzip next to the downloaded file
        if(TextUtils.isEmpty(dir)) {
            // If the temp path has no slash after index 0, mDir stays null and run() reports an
            // error instead of extracting.
            int nPos = mInfo.mTmpFile.lastIndexOf('/');
            if(nPos > 0){
                // Keeps the trailing slash, e.g. "/sdcard/rom.zip" gives "/sdcard/", because
                // Extract appends entry names with no separator of its own.
                mDir = mInfo.mTmpFile.substring(0, mInfo.mTmpFile.lastIndexOf('/') + 1);
            }
        } else {
            // Used as given, so a caller must supply the trailing separator that Extract does not
            // add.
            mDir = dir;
        }
    }

    /**
     * Clearing mCB before setting the flag means callbacks that read mCB afterwards find null.
     */
    public synchronized void stop() {
        mCB = null;
        if (!stop) {
            stop = true;
        }
    }

    /**
     * The URL and file name are only tested for presence; the file named by mTmpFile is hashed and
     * compared with mMD5, and an empty hash counts as failure.
     */
    private boolean checkFile(RomUpgradeInfo info) {
        boolean results = false;

        AILog.d(TAG, "checkFile: ");
        if (info != null && !TextUtils.isEmpty(info.mDownloadUrl) &&
                !TextUtils.isEmpty(info.mFileName)) {
            File file = new File(info.mTmpFile);
            String localFileMd5 = MD5Util.getFileMD5(file);
            if (TextUtils.isEmpty(localFileMd5)) {
                AILog.e(TAG, "checkFile(), md5 is null");
            } else if (localFileMd5.compareToIgnoreCase(info.mMD5) != 0) {
                AILog.e(TAG, "checkFile(), md5 not equal, localFileMd5:" + localFileMd5 +
                        ", info.mMD5:" + info.mMD5);
            } else {
                results = true;
            }

        } else {
            AILog.e(TAG, "checkFile(), illegal info:" + info);
        }

        return results;
    }

    @Override
    public void run() {
        if(mInfo == null || TextUtils.isEmpty(mInfo.mTmpFile) || TextUtils.isEmpty(mDir)) {
            stop = true;
            AILog.e(TAG, "run(), illegal info:" + mInfo);
            IRomUpgradeListener cb = mCB;
            if (cb != null) {
                cb.onError(
                        0
                );
            }
            return;
        }

        if(!checkFile(mInfo)) {
            AILog.e(TAG, "run(), checkFile failed");
            IRomUpgradeListener cb = mCB;
            if (cb != null) {
                cb.onError(
                        0
                );
            }
            return;
        }

        File tmpFile = new File(mInfo.mTmpFile);
        if (!tmpFile.exists()) {
            AILog.e(TAG, "run(), mTmpFile:" + mInfo.mTmpFile + " not exist");
            IRomUpgradeListener cb = mCB;
            if (cb != null) {
                cb.onError(
                        0
                );
            }
            return;
        }

        // onUnzipStart fires only after all three checks above have passed.
        IRomUpgradeListener cb = mCB;
        if(cb != null){
            cb.onUnzipStart();
        }
        // Extract reports its own failures, so only a true result needs the finished callback.
        if(Extract(mDir, tmpFile, mCB)) {
            cb = mCB;
            if (cb != null) {
                cb.onUnzipFinished();
            }
        }
    }

    private boolean Extract(String targetPath, File zipFile, IRomUpgradeListener callback) {
            ZipInputStream zis = null;

            long nTotalLength = 0;

            // first pass: sum the uncompressed sizes for progress reporting
            if (callback != null) {
                // This pass runs only when a listener exists; without one nTotalLength stays 0 and
                // no progress is sent.
                try {
                    zis = new ZipInputStream(new FileInputStream(zipFile));
                    ZipEntry entry;
                    while ((entry = zis.getNextEntry()) != null) {
                        if (!entry.isDirectory()) {
                            nTotalLength += entry.getSize();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    AILog.e(TAG, "Extract(), FileNotFoundException, mTmpFile:" + mInfo.mTmpFile + " not exist");
                    callback.onError(
                            0
                    );
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    AILog.e(TAG, "Extract(), IOException");
                    callback.onError(
                            0
                    );
                    return false;
                } finally {
                    closeWithoutIOException(zis);
                }
            }

            // A stop() during the sizing pass is caught here, before any output file is created.
            if (stop) {
                AILog.e(TAG, "Extract(), stop");
                if (mCB != null) {
                    mCB.onError(
                            0
                    );
                }
                return false;
            }

            ZipEntry entry;
            FileOutputStream fos = null;

            long nLength = 0;

            int nCount = 0;

            // One 16 KiB buffer serves every entry.
            byte buffer[] = new byte[0x4000];

            try {
                zis = new ZipInputStream(new FileInputStream(zipFile));
                while ((entry = zis.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // entries are flattened into the target directory
                    String entryName = entry.getName();
                    // Folders are stripped, so "a/b/system.img" becomes "system.img"; two entries
                    // with the same base name write to the same file, and the later one replaces
                    // the earlier.
                    entryName = entryName.substring(entry.getName().lastIndexOf("/") + 1, entry.getName().length());
                    // fos is reused across entries, so the previous entry's stream is closed
                    // before the next is opened.
                    closeWithoutIOException(fos);
                    fos = new FileOutputStream(targetPath + entryName);
                    // read returns only the current entry's bytes and signals its end, which moves
                    // the loop on to getNextEntry.
                    while ((nCount = zis.read(buffer)) > 0) {
                        if (stop) {
                            AILog.e(TAG, "Extract(), stop");
                            if (mCB != null) {
                                mCB.onError(
                                        0
                                );
                            }
                            return false;
                        }
                        // nLength accumulates over all entries; with three 10 MB entries, the
                        // first buffer of the second entry gives 10 MB + 16 KiB against a 30 MB
                        // total.
                        nLength += nCount;
                        fos.write(buffer, 0, nCount);
                        if (callback != null) {
                            callback.onUnzipProgress(nTotalLength, nLength);
                        }
                    }

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                AILog.e(TAG, "Extract(), FileNotFoundException");
                callback.onError(
                        0
                );
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                AILog.e(TAG, "Extract(), IOException");
                callback.onError(
                        0
                );
                return false;
            } finally {
                // Runs on the stop return too, so a partly written file is still closed.
                closeWithoutIOException(fos);
                closeWithoutIOException(zis);
            }

            return true;
    }

    /**
     * Returns false only when close throws; the callers here ignore the result.
     */
    private boolean closeWithoutIOException(Closeable c) {
        if(c != null){
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
