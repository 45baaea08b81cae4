/*
 * Provides the ROM zip from the app's bundled assets instead of downloading it. If the temp file
 * named in RomUpgradeInfo already exists with the expected size, that file is reused. Otherwise
 * the asset baseName + ".zip" is copied to that path. Success is reported as onDownloaded with the
 * path and the expected MD5, and a missing field or a failed copy is reported as onError(0).
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.content.Context;
import android.text.TextUtils;

import com.lanrovio.common.AppLogger;

import java.io.File;

public class RomInstallTask implements Runnable {

    private static final String TAG = "RomInstallTask";

    RomUpgradeListener listener;
    private RomUpgradeInfo info;
    private Context context;

    private String baseName;

    RomInstallTask(RomUpgradeInfo info, RomUpgradeListener listener, Context context, String baseName) {
        this.listener = listener;
        this.info = info;
        this.context = context;
        this.baseName = baseName;
    }

    @Override
    public void run() {
        AppLogger.info(TAG, "run mInfo = " + info);
        // A download URL is required here even though nothing is downloaded.
        if (TextUtils.isEmpty(info.getDownloadUrl()) || TextUtils.isEmpty(info.getTmpFile())) {
            if (listener != null) {
                listener.onError(0);
            }
            return;
        }

        File file = new File(info.getTmpFile());
        // Only the length is compared, so a file of the right size but different content is still
        // reused.
        if (file.exists() && file.length() == info.getSize()) {
            if (listener != null) {
                listener.onDownloaded(info.getTmpFile(), info.getMd5());
            }
            return;
        }
        if (!RomUpdateUtils.copyAsset(context, baseName + ".zip", info.getTmpFile())) {
            if (listener != null) {
                listener.onError(0);
            }
            return;
        }

        if (listener != null) {
            listener.onDownloaded(info.getTmpFile(), info.getMd5());
        }
    }
}
