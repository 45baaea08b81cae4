/*
 * Creates dr_ and ev_ log files and uploads them one at a time per chain. An upload reads the file
 * and renames it to name.log.tmp while the request is in flight. When the reply arrives, it either
 * deletes the file or renames it back. The synchronized set uploadingFiles holds the .tmp path of
 * each upload in flight, so a file reached by both a folder scan and a chain is sent once.
 * uploadPendingLogs starts one upload per file found, and each successful upload hands the next
 * .log file in the same folder to the same method. A dr chain that runs out rescans both folders,
 * while an ev chain just stops.
 */
package com.dorbevan.drivinganalysis.upload;

import android.content.Context;

import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aitrack.TrackManager;
import com.dorbevan.drivinganalysis.DrivingManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the files kept in the dr and ev subfolders of the external cache "driving" folder (the
 * internal cache's without external storage), one file after another per chain.
 */
public class DrivingLogUploader {
    /**
     * Checked before each upload. While it is false, both upload methods return without reading or
     * renaming the file.
     */
    private static boolean enabled = true;
    /**
     * Keys are absolute paths ending in .tmp. For example, both dr_x.log and dr_x.log.tmp map to
     * .../dr/dr_x.log.tmp, so a file keeps the same key before and after its rename. The set is
     * synchronized so that add and remove from different threads stay consistent.
     */
    private static final Set<String> uploadingFiles = Collections.synchronizedSet(new HashSet<>());

    /**
     * Returns the driving folder under FileUtils2's cache path and creates it when it is absent.
     * The result of mkdirs is not checked.
     */
    private static File getDrivingDir(Context context) {
        String dir = FileUtils2.getCachePath(context) + File.separator + "driving";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // 行车发送日志目录
    private static File getDrLogDir(Context context) {
        final String path = getDrivingDir(context) + File.separator + "dr";
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Creates dr/dr_<name>.log; for example, name 20 gives dr_20.log. createNewFile leaves an
     * existing file and its contents alone. An IOException is only printed, so the File is
     * returned either way.
     */
    public static File createDrLogFile(Context context, String name) {
        File path = getDrLogDir(context);
        String fileName = "dr_" + name;
        File file = new File(path + File.separator + fileName + ".log");

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // 行车埋点日志目录
    private static File getEvLogDir(Context context) {
        final String path = getDrivingDir(context) + File.separator + "ev";
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Works like createDrLogFile but uses the ev folder and the ev_ prefix, for example ev_20.log.
     */
    public static File createEvLogFile(Context context, String name) {
        File path = getEvLogDir(context);
        String fileName = "ev_" + name;
        File file = new File(path + File.separator + fileName + ".log");

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * In each folder, .tmp files (left from an upload cut short) are sent only when the folder
     * has no .log file; those whose upload is still in flight are skipped.
     */
    public static synchronized void uploadPendingLogs(Context context) {
        File dir = getDrLogDir(context);
        // Every .log file starts its own upload. A chain continuing from one of them may later
        // reach a file that is already in flight, and uploadingFiles drops that duplicate.
        File[] logFiles = dir.listFiles(pathname -> pathname != null && pathname.getName().endsWith(".log"));
        if (logFiles != null && logFiles.length > 0) {
            for (File file : logFiles) {
                uploadDrLog(file);
            }
        } else {
            logFiles = dir.listFiles(pathname -> pathname != null && pathname.getName().endsWith(".tmp"));
            if (logFiles != null && logFiles.length > 0) {
                for (File file : logFiles) {
                    uploadDrLog(file);
                }
            }
        }

        // The ev folder is scanned by the same rule, whatever the dr scan found.
        dir = getEvLogDir(context);
        logFiles = dir.listFiles(pathname -> pathname != null && pathname.getName().endsWith(".log"));
        if (logFiles != null && logFiles.length > 0) {
            for (File file : logFiles) {
                uploadEvLog(file);
            }
        } else {
            logFiles = dir.listFiles(pathname -> pathname != null && pathname.getName().endsWith(".tmp"));
            if (logFiles != null && logFiles.length > 0) {
                for (File file : logFiles) {
                    uploadEvLog(file);
                }
            }
        }
    }

    public static void uploadDrLog(final File logFile) {
        // A null file arrives from findFirstLogFile when no .log file is left. Instead of ending,
        // the dr chain rescans both folders, which picks up leftover .tmp files once no .log file
        // remains.
        if (logFile == null) {
            // 尝试上传其他本地文件
            uploadPendingLogs(DrivingManager.getInstance().getContext());
            return;
        }

        if (!enabled) {
            return;
        }

        // add returns false when this key is already in flight. In that case the call returns
        // before reading or renaming anything.
        final String uploadPath = logFile.getName().endsWith(".tmp") ? logFile.getAbsolutePath() : logFile.getAbsolutePath() + ".tmp";
        if (!uploadingFiles.add(uploadPath)) {
            return;
        }

        Logger.log("DrivingUploader", "prepare to upload driving log = " + logFile.getName(), LogLevel.RELEASE);
        DrivingRequest request = new DrivingRequest(DrivingManager.getInstance().getContext());
        // The bytes are read before the rename below, while the original path still names the
        // file.
        request.setBody(FileUtils2.readBytes(logFile));

        // 更名为tmp文件
        File tmpFile = logFile;
        boolean tmpFlag = true;
        // A .tmp file is sent under its current name, and only a .log file is renamed to .log.tmp.
        if (!logFile.getName().endsWith(".tmp")) {
            tmpFlag = false;

            tmpFile = new File(logFile.getAbsolutePath() + ".tmp");
            // 只有在非tmp文件时需要重命名
            logFile.renameTo(tmpFile);
        }

        // These final copies let the callback see the current file and whether the input was
        // already .tmp.
        final File uploadFile = tmpFile;
        final boolean isTmpFile = tmpFlag;

        NetworkRequestSender.sendRequest(request, new ResultCallback<DrivingResponse>() {
            @Override
            public void onSuccess(DrivingResponse result, boolean fromCache) {
                Logger.log("DrivingUploader", "driving log " + logFile + ", resp:" + result, LogLevel.RELEASE);
                // The file is deleted only on a success code; otherwise it gets its .log name
                // back, e.g. dr_x.log.tmp to dr_x.log, for a later retry. After a success the next
                // .log file in the folder is sent; null ends the chain.
                if (result.isSuccess()) {
                    uploadFile.delete();
                } else {
                    // 恢复原始文件名
                    File file = isTmpFile ? new File(logFile.getAbsolutePath().replace(".tmp", "")) : logFile;
                    uploadFile.renameTo(file);
                }
                // The key is released only after the file has its final name or is gone, so a new
                // call cannot start on it mid-rename.
                uploadingFiles.remove(uploadPath);

                // 开始上传下一个本地文件
                if (result.isSuccess()) {
                    // findFirstLogFile looks in logFile's folder, which the rename did not change,
                    // so the chain stays in dr.
                    uploadDrLog(findFirstLogFile(logFile));
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.log("DrivingUploader", "failed upload driving log " + logFile + ", error:" + errorCode, LogLevel.RELEASE);

                // 恢复原始文件名
                File file = isTmpFile ? new File(logFile.getAbsolutePath().replace(".tmp", "")) : logFile;
                uploadFile.renameTo(file);
                uploadingFiles.remove(uploadPath);
            }
        });
    }

    /**
     * Mirrors uploadDrLog for ev files, with two differences: the request uses TrackManager's
     * context, and a null file ends the chain without any rescan.
     */
    public static void uploadEvLog(final File logFile) {
        if (logFile == null) {
            return;
        }

        if (!enabled) {
            return;
        }

        final String uploadPath = logFile.getName().endsWith(".tmp") ? logFile.getAbsolutePath() : logFile.getAbsolutePath() + ".tmp";
        if (!uploadingFiles.add(uploadPath)) {
            return;
        }

        Logger.log("DrivingUploader", "prepare to upload driving-evt log = " + logFile.getName(), LogLevel.RELEASE);
        DrivingEvtRequest request = new DrivingEvtRequest(TrackManager.getInstance().getContext());
        request.setBody(FileUtils2.readBytes(logFile));

        // 更名为tmp文件
        File tmpFile = logFile;
        boolean tmpFlag = true;
        if (!logFile.getName().endsWith(".tmp")) {
            tmpFlag = false;

            tmpFile = new File(logFile.getAbsolutePath() + ".tmp");
            // 只有在非tmp文件时需要重命名
            logFile.renameTo(tmpFile);
        }

        final File uploadFile = tmpFile;
        final boolean isTmpFile = tmpFlag;

        NetworkRequestSender.sendRequest(request, new ResultCallback<DrivingEvtResponse>() {
            @Override
            public void onSuccess(DrivingEvtResponse result, boolean fromCache) {
                Logger.log("DrivingUploader", "driving-evt log " + logFile + ", resp:" + result, LogLevel.RELEASE);
                // Same rule as the dr upload: delete on success and move on to the next .log file,
                // else restore the .log name.
                if (result.isSuccess()) {
                    uploadFile.delete();
                } else {
                    // 恢复原始文件名
                    File file = isTmpFile ? new File(logFile.getAbsolutePath().replace(".tmp", "")) : logFile;
                    uploadFile.renameTo(file);
                }
                uploadingFiles.remove(uploadPath);

                // 开始上传下一个本地文件
                if (result.isSuccess()) {
                    // The chain continues within the ev folder. When no .log file is left, the
                    // null argument stops it at the check above.
                    uploadEvLog(findFirstLogFile(logFile));
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.log("DrivingUploader", "failed upload driving-evt log " + logFile + ", error:" + errorCode, LogLevel.RELEASE);

                // 恢复原始文件名
                File file = isTmpFile ? new File(logFile.getAbsolutePath().replace(".tmp", "")) : logFile;
                uploadFile.renameTo(file);
                uploadingFiles.remove(uploadPath);
            }
        });
    }

    /**
     * Returns some .log file from currFile's folder, or null when currFile is null, none exist or
     * listing fails. File.listFiles guarantees no order, so the pick need not be the oldest. It
     * may also be a file already in flight, which the upload method then skips.
     */
    private static File findFirstLogFile(File currFile) {
        if (currFile == null) {
            return null;
        }
        File result = null;
        String dir = currFile.getParent();
        File file = new File(dir);
        File[] logFiles = file.listFiles(pathname -> pathname.getName().endsWith(".log"));
        if (logFiles != null && logFiles.length > 0) {
            result = logFiles[0];
        }

        return result;
    }
}
