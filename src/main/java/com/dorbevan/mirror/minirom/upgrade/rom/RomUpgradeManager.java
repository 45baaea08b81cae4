/*
 * Drives a ROM upgrade as a chain of background jobs. queryUpgrade fetches the config, downloadRom
 * downloads, unZip extracts the downloaded archive and pushFilse sends the extracted folder, each
 * job on a new thread. Every job reports to one shared listener. That listener stores what the
 * next step needs (upgradeInfo, downloadedRom, unzippedRomDir), so the steps must run in that
 * order. It also turns each event into a numbered Handler message. Starting a step cancels a
 * running job of the same kind, and stop cancels all four.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import okhttp3.OkHttpClient;

import com.lanrovio.common.AppLogger;

/**
 * manager
 */

public class RomUpgradeManager {
    private static volatile RomUpgradeManager instance;
    protected final String tmpSuffix = ".tmp";

    /**
     * The volatile field plus the second null check inside the lock keep concurrent first calls
     * from creating two managers.
     */
    public static RomUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (RomUpgradeManager.class) {
                if (instance == null) {
                    instance = new RomUpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by the config fetcher and every downloader, including the ones restarted from
     * onError.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    private Handler handler;
    private RomInfoFetcher configTask = null;
    private RomDownloader queryTask = null;
    private UnzipTask unzipTask = null;
    private volatile RomFileSender pushTask = null;
    private volatile RomUpgradeInfo upgradeInfo;
    /**
     * Last reported percentage, shared by the download, unzip and send progress callbacks; a
     * message is posted only when a new value differs from it, and onStart, onComplete and
     * onUnzipStart reset it to 0.
     */
    private int progress;
    /**
     * Time of the first code 4 error of the current download, 0 when none; downloadRom resets it.
     */
    static long firstErrorTime;
    /**
     * queryUpgrade appends the config path directly, so the base needs a trailing slash.
     */
    private String serverUrl = "http://upgrade.server.example/upgrade/";
    private String appCode = "YOUR_APP_CODE";
    /**
     * Sent as the vers parameter; getVersionCode reads the package's code only while this is
     * negative.
     */
    private int versionCode = 20097;

    private RomUpgradeInfo cachedInfo;
    private volatile boolean useCachedInfo = false;
    /**
     * Path and MD5 of the last downloaded archive, stored by onDownloaded and read by unZip; null
     * until then.
     */
    private volatile String[] downloadedRom;
    private volatile String unzippedRomDir;

    /**
     * A null argument leaves the current value, so either part can be changed alone.
     */
    public void setServerInfo(String host, String code) {
        if (host != null) {
            this.serverUrl = host;
        }

        if (code != null) {
            this.appCode = code;
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Builds the request from the parsed local version and version code, e.g. "ROM_V3_12" with
     * 20097 gives lite_conf?&lite_ver=3_12&vers=20097, then runs a new fetcher after cancelling
     * the old one. A null version passes the check and is sent as 0_0. An empty version is not
     * queried: it posts message 0 with arg1 2, the same shape as onError, so the handler sees
     * error code 2.
     */
    public void queryUpgrade(Context context, String localVersion) {
        if (serverUrl == null || appCode == null) {
            AppLogger.error("RomUpgradeManager","please call setServerInfo4RomUpgrade first!!!");
            return;
        }
        if (configTask != null) {
            configTask.cancel();
        }

        if (!"".equalsIgnoreCase(localVersion)) {
            int[] version = RomUpdateUtils.parseVersion(localVersion);
            String requestUrl = serverUrl + "update_apks/v1/lite_conf?&lite_ver=" + version[0] + "_" + version[1];
            requestUrl += "&vers=" + getVersionCode(context);
            configTask = new RomInfoFetcher(localVersion, requestUrl, appCode, listener, httpClient);
            Thread thread = new Thread(configTask);
            thread.start();
        } else {
            if (handler != null) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = 2;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Needs upgradeInfo from a finished query with a URL and file name (else error 0). It also
     * needs more than 50 MiB (52,428,800 bytes) free on external storage (else error 3) and a
     * creatable folder (else error 0). prepareDownloadDir sets upgradeInfo.tmpFile on the way.
     */
    public void downloadRom(Context context) {
        AppLogger.info("RomUpgradeManager","download");
        if (upgradeInfo == null || TextUtils.isEmpty(upgradeInfo.downloadUrl) || TextUtils.isEmpty(upgradeInfo.fileName)) {
            listener.onError(0);
            return;
        }

        if (!RomUpdateUtils.hasEnoughSpace(50 * 1024 * 1024)) {
            listener.onError(3);
            return;
        }

        if (!RomUpdateUtils.prepareDownloadDir(context, upgradeInfo, "/deviceUpgrade/rom/")) {
            listener.onError(0);
            return;
        }

        // Starts a fresh 30 second retry window for this download.
        firstErrorTime = 0;
        if (queryTask != null) {
            queryTask.cancel();
        }
        if (useCachedInfo) {
            RomInstallTask getFileListTask = new RomInstallTask(upgradeInfo, listener, context, cachedInfo.getVersion());
            listener.onComplete();
            Thread thread = new Thread(getFileListTask);
            thread.start();
        } else {
            queryTask = new RomDownloader(upgradeInfo, listener, httpClient);
            // onComplete runs before the worker starts, resetting progress to 0 and posting
            // message 3.
            listener.onComplete();
            Thread thread = new Thread(queryTask);
            thread.start();
        }
    }

    /**
     * An empty path reports error 0; true only means the unzip thread was started, and results
     * arrive through the listener.
     */
    public boolean unzipRom(String fullRomFile, String md5) {
        AppLogger.info("RomUpgradeManager","unZip with: zipFile = " + fullRomFile + ", md5 = " + md5);
        if (TextUtils.isEmpty(fullRomFile)) {
            listener.onError(0);
            return false;
        }

        if (unzipTask != null) {
            unzipTask.cancel();
        }

        // Extracts next to the archive, e.g. "/sdcard/deviceUpgrade/rom/lite.zip" gives
        // "/sdcard/deviceUpgrade/rom/"; a path without a slash gives an empty string.
        String romDir = fullRomFile.substring(0, fullRomFile.lastIndexOf('/') + 1);
        unzipTask = new UnzipTask(fullRomFile, md5, romDir, listener);
        Thread thread = new Thread(unzipTask);
        thread.start();
        return true;
    }

    /**
     * An empty folder returns false without an error message; otherwise any running sender is
     * cancelled, a new one starts and message 9 is posted at once, before any send progress.
     */
    public boolean pushRom(String romDir) {
        AppLogger.info("RomUpgradeManager","push with: romDir = " + romDir);
        if (TextUtils.isEmpty(romDir)) {
            return false;
        }

        if (pushTask != null) {
            pushTask.cancel();
        }

        pushTask = new RomFileSender(romDir, listener);
        Thread thread = new Thread(pushTask);
        thread.start();

        handler.sendMessage(handler.obtainMessage(9));
        return true;
    }

    public RomUpgradeInfo getRomUpgradeinfo() {
        return upgradeInfo;
    }

    /**
     * Reads downloadedRom once so path and MD5 come from the same array; false when no download
     * has finished.
     */
    public boolean unZip() {
        String[] rom = downloadedRom;
        return rom != null && unzipRom(rom[0], rom[1]);
    }

    /**
     * Uses the folder from the last onUnzipped; with none, pushRom rejects the empty path and this
     * returns false.
     */
    public boolean pushFilse() {
        return pushRom(unzippedRomDir);
    }

    /**
     * Only the jobs are dropped; upgradeInfo, the downloaded archive, the unzipped folder and
     * firstErrorTime are kept, so unZip or pushFilse can still run afterwards.
     */
    public void stop() {
        AppLogger.info("RomUpgradeManager","stop");

        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
        if (unzipTask != null) {
            unzipTask.cancel();
            unzipTask = null;
        }
        if (configTask != null) {
            configTask.cancel();
            configTask = null;
        }
        if (pushTask != null) {
            pushTask.cancel();
            pushTask = null;
        }
    }

    // forwards task callbacks to the handler as numbered state messages
    private RomUpgradeListener listener = new RomUpgradeListener() {

        // Clearing upgradeInfo makes downloadRom report error 0 until onCheckPassed stores new
        // info; posts message 1.
        @Override
        public void onStart() {
            upgradeInfo = null;
            progress = 0;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }

        @Override
        public void onCheckPassed(String localVersion, RomUpgradeInfo upgradeInfo) {
            AppLogger.info("RomUpgradeManager","onQueryFinished with: localVersion = " + localVersion + ", upgradeInfo = " + upgradeInfo);

            if (useCachedInfo) {
                RomUpgradeManager.this.upgradeInfo = cachedInfo;
            } else {
                RomUpgradeManager.this.upgradeInfo = upgradeInfo;
            }
            boolean hasNewVersion = RomUpdateUtils.hasNewVersion(localVersion, upgradeInfo.getVersion());
            AppLogger.info("RomUpgradeManager","onQueryFinished with: hasNewVersion = " + hasNewVersion);
            if (handler != null) {
                Message msg = handler.obtainMessage(2);
                Bundle bundle = new Bundle();
                bundle.putParcelable("info", upgradeInfo);
                bundle.putBoolean("hasNewVersion", hasNewVersion);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onComplete() {
            progress = 0;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(3));
            }
        }

        // Integer division maps bytes to 0..50, e.g. 30,000,000 of 60,000,000 gives 25; message 4
        // carries it in arg1 only when it changes.
        @Override
        public void onDownloadProgress(long totalSize, long downloadedSize) {
            // download covers the first half of the progress range
            int downloadProgress = (int) (downloadedSize * 50 / totalSize);
            AppLogger.info("RomUpgradeManager","onDownloadProgress: " + downloadProgress+"%");

            if (downloadProgress != progress) {
                progress = downloadProgress;
                if (handler != null) {
                    Message message = handler.obtainMessage(4);
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }
            }
        }

        // Keeps the pair for unZip and posts message 5 whose obj is the same pair as a String
        // array.
        @Override
        public void onDownloaded(String fileName, String md5) {
            AppLogger.info("RomUpgradeManager","onDowanloadFinished with: zipFile = " + fileName + ", md5 = " + md5);
            downloadedRom = new String[] {fileName, md5};

            if (handler != null) {
                Object[] message = new String[] {fileName, md5 };
                handler.sendMessage(handler.obtainMessage(5, message));
            }
        }

        // Resets progress so unzip progress starts again from 0; posts message 6.
        @Override
        public void onUnzipStart() {
            progress = 0;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(6));
            }
        }

        // Unzip progress is also scaled to 0..50, not 50..100, e.g. 120 of 400 gives 15; sent as
        // message 7 when it changes.
        @Override
        public void onUnzipProgress(long totalCount, long unzippedCount) {

            int unzipProgress = (int) (unzippedCount * 50 / totalCount);
            if (unzipProgress != progress) {
                AppLogger.info("RomUpgradeManager","onUnzipProgress: " + unzipProgress+"%");
                progress = unzipProgress;
                if (handler != null) {
                    Message message = handler.obtainMessage(7);
                    message.arg1 = progress;
                    handler.sendMessage(message);
                }
            }
        }

        // Stores the folder for pushFilse and posts message 8 with the folder as obj and arg1
        // fixed at 100.
        @Override
        public void onUnzipped(String dirPath) {
            AppLogger.info("RomUpgradeManager","onUnzipFinished with: romDir = " + dirPath);
            unzippedRomDir = dirPath;
            if (handler != null) {
                Message msg = handler.obtainMessage(8, dirPath);
                msg.arg1 = 100;
                handler.sendMessage(msg);
            }
        }

        // Scaled to the full 0..100 range, e.g. 3 of 8 gives 37 after integer division; sent as
        // message 10 when it changes.
        @Override
        public void onSendProgress(long totalCount, long sendedCount) {
            int pushProgress = (int) (sendedCount * 100 / totalCount);
            if (pushProgress != progress) {
                AppLogger.info("RomUpgradeManager","onPushProgress : " + pushProgress+"%");
                progress = pushProgress;
                if (handler != null) {
                    Message msg = handler.obtainMessage(10);
                    msg.arg1 = progress;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onSendComplete() {
            AppLogger.info("RomUpgradeManager","onPushFinished");
            if (handler != null) {
                Message message = handler.obtainMessage(11);
                handler.sendMessage(message);
            }
        }

        @Override
        public void onError(int errorCode) {
            AppLogger.error("RomUpgradeManager","onError with: errorCode = " + errorCode);

            // network errors during download are retried for up to 30 seconds
            if (errorCode == 4) {
                // The window counts from the first code 4 error since downloadRom's reset, not the
                // latest one: errors at 0 s, 10 s and 31 s give two restarts and then a reported
                // error.
                if (firstErrorTime == 0) {
                    firstErrorTime = System.currentTimeMillis();
                }
                if (System.currentTimeMillis() - firstErrorTime < 30000L) {
                    if (queryTask != null) {
                        queryTask.cancel();
                    }
                    // Each retry starts a new downloader with the same upgradeInfo and this
                    // listener and posts nothing; without upgradeInfo the error is reported at
                    // once.
                    if (upgradeInfo != null && httpClient != null) {
                        queryTask = new RomDownloader(upgradeInfo, this, httpClient);
                        Thread thread = new Thread(queryTask);
                        thread.start();
                    } else {
                        if (handler == null) {
                            return;
                        }
                        handler.sendMessage(handler.obtainMessage(0, errorCode, 0));
                    }

                    return;
                }
            }

            // Other codes, and code 4 once the window has passed, reach the handler as message 0
            // with the code in arg1.
            if (handler == null) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(0, errorCode, 0));
        }
    };

    /**
     * When the stored code is negative it reads the package's versionCode and keeps it; if the
     * package is not found, the negative value is returned.
     */
    private int getVersionCode(Context context) {
        if (versionCode < 0) {
            Context appContext = context.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

        return versionCode;
    }

    /**
     * Resolves the folder the same way prepareDownloadDir does for "/deviceUpgrade/rom/" and
     * deletes only its direct entries; the folder stays, and File.delete leaves a non-empty
     * subfolder in place.
     */
    public void clearCache(Context context) {
        Log.d("RomUpgradeManager", "clear: ");
        String downloadDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadDir = Environment.getExternalStorageDirectory() + "/deviceUpgrade/rom/";
        } else {
            downloadDir = context.getFilesDir().getAbsolutePath() + "/deviceUpgrade/rom/";
        }

        File dir = new File(downloadDir);
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }
}
