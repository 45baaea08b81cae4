/*
 * A process-wide singleton that coordinates checking for, downloading and unzipping a ROM upgrade,
 * and forwards each stage to an optional Android Handler as messages. queryRomUpgradeInfo starts a
 * RomQueryTask on a new thread, and its onQueryFinished callback caches the parsed RomUpgradeInfo
 * in info. download() and unzip() both require that cached info. The manager passes itself to
 * every task it starts and turns their callbacks into Handler messages: what 0 carries errors, and
 * 1 to 8 carry stage start, progress and completion. Only one task of each kind is tracked, and
 * starting another cancels the previous one. The match-list fetch runs separately on
 * BackgroundExecutor.
 */
package com.dorbevan.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.SslUtils;
import com.dorbevan.network.HttpUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;

public class RomUpgradeManager implements RomUpgradeListener {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RomUpgradeManager instance;
    /**
     * Start of the ten-second retry window for error code 4; download() resets it to zero so each
     * new download gets a fresh window.
     */
    static long firstErrorTime = 0;
    private String liteChannel;
    protected final String tmpSuffix = ".tmp";
    private SslUtils.SslParams httpConfig = SslUtils.createDefaultSsl();
    /**
     * One client, built with the default SSL parameters, shared by the query and download tasks.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder().sslSocketFactory(this.httpConfig.socketFactory, this.httpConfig.trustManager)
            .build();
    private Handler handler;
    private RomUpgradeInfo info = null;
    private InfoCallback infoCallback;
    /**
     * Last percentage sent to the handler; shared by download and unzip and reset when each stage
     * starts.
     */
    private int progress;
    private DownloadTask downloadTask = null;
    private UnzipTask unzipTask = null;
    private RomQueryTask queryTask = null;
    /**
     * Raw version string from the last query; hasRomUpgradeInfo compares it with the server's ROM
     * version.
     */
    private String localRomVersion = null;
    private String queryUrl = null;
    private String matchUrl;
    private String remoteMatchList = null;

    public interface InfoCallback {
        void onResult(RomUpgradeInfo romUpgradeInfo);
    }

    public interface RomMatchCallback {
        void onMatchList(String str);
    }

    /**
     * Any difference counts as new, not an ordering comparison: (null, "X") gives true, ("A", "A")
     * gives false, and an empty newVersion always gives false.
     */
    public static boolean checkIsNewVersion(String localVersion, String newVersion) {
        boolean ret;
        if (TextUtils.isEmpty(newVersion)) {
            ret = false;
        } else {
            ret = TextUtils.isEmpty(localVersion) || !TextUtils.equals(localVersion, newVersion);
        }
        Logger.d("RomUpgradeManager", "checkIsNewVersion(), has:" + ret + ", localRomVersion:" + localVersion + ", newRomVersion:" + newVersion);
        return ret;
    }

    public boolean hasRomUpgradeInfo() {
        boolean ret = this.info != null && checkIsNewVersion(this.localRomVersion, this.info.getRomVersion());
        Logger.d("RomUpgradeManager", "hasGotRomUpgradeInfo(), has:" + ret + ", Info:" + this.info + ", mLocalRomVersion:" + this.localRomVersion);
        return ret;
    }

    /**
     * A null callback does nothing, not even a query. Cached info is delivered at once on the
     * caller's thread; otherwise the result arrives later on the query thread through
     * onQueryFinished.
     */
    public void getRomUpgradeInfo(String query, InfoCallback callback) {
        if (callback != null) {
            this.infoCallback = callback;
            if (this.info != null) {
                this.infoCallback.onResult(this.info);
            } else if (TextUtils.isEmpty(query)) {
                this.infoCallback.onResult(null);
            } else {
                queryRomUpgradeInfo(query);
            }
        }
    }

    public boolean unzip() {
        Logger.d("RomUpgradeManager", "unZip: ");
        // tmpFile is only set by ensureDirectory, so download() must have run first.
        if (this.info == null || TextUtils.isEmpty(this.info.tmpFile)) {
            Logger.e("RomUpgradeManager", "unZip(), illegal mInfo:" + this.info);
            onError(0);
            return false;
        }
        if (this.unzipTask != null) {
            this.unzipTask.cancel();
        }
        // Character code 47 is '/', so the target is tmpFile's directory with its trailing slash;
        // "/a/b/rom.zip" gives "/a/b/".
        this.unzipTask = new UnzipTask(this.info, this, this.info.tmpFile.substring(0, this.info.tmpFile.lastIndexOf(47) + 1));
        new Thread(this.unzipTask).start();
        return true;
    }

    public void download(Context context) {
        if (this.info == null || TextUtils.isEmpty(this.info.url) || TextUtils.isEmpty(this.info.fileName)) {
            Logger.e("RomUpgradeManager", "download(), mInfo error:" + this.info);
            onError(0);
        } else if (ensureDirectory(context)) {
            Logger.d("RomUpgradeManager", "download(), onDowanloadStart");
            // Resetting here means code-4 retries in onError count from this download, not from an
            // earlier one.
            firstErrorTime = 0;
            if (this.downloadTask != null) {
                this.downloadTask.cancel();
            }
            this.downloadTask = new DownloadTask(this.info, this, this.httpClient);
            // Sends what 3 before the thread starts, so the handler sees the start before any
            // progress.
            notifyDownloadStart();
            new Thread(this.downloadTask).start();
        } else {
            Logger.e("RomUpgradeManager", "download(), makeDirs failed");
            onError(0);
        }
    }

    private boolean ensureDirectory(Context context) {
        // Keeps only the last path segment of fileName: "a/b/rom.zip" gives "rom.zip", and a name
        // without a slash gives -1, so substring(0) keeps it whole.
        int pos = this.info.fileName.lastIndexOf("/");
        if (pos < 0) {
            pos = -1;
        }
        String fileName = this.info.fileName.substring(pos + 1);
        // clear() builds the same directory string, so the two must stay identical for clear to
        // remove downloaded files.
        String dirPath = new StringBuilder().append(context.getCacheDir().getAbsolutePath()).append("/lanrovioUpgrade/xiaomirom/").toString();
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        this.info.tmpFile = new StringBuilder().append(dirPath).append(fileName).toString();
        return true;
    }

    /**
     * Returns {number after V, segment after it}. "X_V12.5_abc" gives {"12.5", "abc"}. "V12_abc"
     * has its V segment at index 0, so the second part is null: {"12", null}. With no V segment, i
     * becomes -1, or with nothing after the V segment the index runs past the end, and the caught
     * exception returns {null, null}.
     */
    public static String[] splitVersion(String version) {
        String[] ret = new String[2];
        try {
            int i;
            String[] strSplit = version.split("_");
            // Find the first part that starts with "V"
            for (i = 0; i < strSplit.length && !strSplit[i].startsWith("V"); i++) {
            }
            if (i >= strSplit.length) {
                i = -1;
            }
            if (i > 0) {
                ret[1] = strSplit[i + 1];
            } else {
                ret[1] = null;
            }
            if (!TextUtils.isEmpty(strSplit[i])) {
                ret[0] = strSplit[i].substring(strSplit[i].indexOf('V') + 1, strSplit[i].length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret[0] = null;
            ret[1] = null;
        }
        return ret;
    }

    public static String getVersionTag(String context) {
        // A null first part from splitVersion is appended as the text "null", so the result is
        // never null for non-empty input.
        return TextUtils.isEmpty(context) ? null : new StringBuilder().append("V").append(splitVersion(context)[0]).toString();
    }

    public static String formatVersion(String context) {
        if (TextUtils.isEmpty(context)) {
            return null;
        }
        String[] parts = splitVersion(context);
        // "X_V12.5_abc" gives "V12.5_abc", and "V12_abc" gives "V12_null" because the missing
        // second part is appended as text.
        return new StringBuilder().append("V").append(parts[0]).append("_").append(parts[1]).toString();
    }

    public void queryRomUpgradeInfo(String q) {
        Logger.d("RomUpgradeManager", "queryRomUpgradeInfo(), rawVersion:" + q);
        // The previous task is cancelled even when the new request is rejected below.
        if (this.queryTask != null) {
            this.queryTask.cancel();
        }
        if (TextUtils.isEmpty(q)) {
            // An empty version is reported straight to the handler as what 0 with arg1 2,
            // bypassing onError and its retry logic.
            if (this.handler != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 2;
                this.handler.sendMessage(msg);
                return;
            }
            return;
        }
        String query = formatVersion(q);
        // The raw, unformatted string is stored; only the URL uses the formatted version.
        this.localRomVersion = q;
        if (TextUtils.isEmpty(this.queryUrl)) {
            Logger.d("RomUpgradeManager", "Please set rom query url.");
            // No task starts and no callback is made, so an infoCallback set by getRomUpgradeInfo
            // gets no result.
            return;
        }
        // The formatted version is appended directly to the query URL prefix.
        this.queryTask = new RomQueryTask(this, this.httpClient, this.queryUrl + query);
        new Thread(this.queryTask).start();
    }

    public void setLiteChannel(String channel) {
        this.liteChannel = channel;
    }

    public String getLiteChannel() {
        return this.liteChannel;
    }

    /**
     * Despite the parameter name, the value is stored as the query URL prefix used by
     * queryRomUpgradeInfo.
     */
    public void setQueryUrl(String localRomVersion) {
        this.queryUrl = localRomVersion;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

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
     * RomQueryTask reads the lite channel from getInstance(), so a manager built with new does not
     * supply its own channel to its queries.
     */
    public RomUpgradeManager() {
        this.info = null;
        this.downloadTask = null;
        this.unzipTask = null;
        this.queryTask = null;
        this.localRomVersion = null;
        this.queryUrl = null;
        this.remoteMatchList = null;
    }

    public String getRomFilePath() {
        // Needs info and tmpFile set. "/a/b/rom.zip" with ROM version "R1" gives "/a/b/R1.bin".
        String strPath = this.info.tmpFile.substring(0, this.info.tmpFile.lastIndexOf("/") + 1) + this.info.getRomVersion() + ".bin";
        Logger.d("RomUpgradeManager", "getRomFile(), strPath:" + strPath);
        return strPath;
    }

    public void clear(Context context) {
        Logger.d("RomUpgradeManager", "clear: ");
        String dir = new StringBuilder().append(context.getCacheDir().getAbsolutePath()).append("/lanrovioUpgrade/xiaomirom/").toString();
        File dirFile = new File(dir);
        if (dirFile != null && dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        // Deletes only entries directly in the directory; File.delete fails on
                        // non-empty subdirectories.
                        file.delete();
                    }
                }
            }
        }
        // Dropping the cached info makes the next getRomUpgradeInfo query the server again.
        this.info = null;
    }

    @Override
    public void onDownloadStart() {
        this.progress = 0;
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(1));
        }
    }

    @Override
    public void onQueryFinished() {
        // Runs on the query thread. The result is delivered to infoCallback once and then cleared;
        // the cached-info path in getRomUpgradeInfo never clears it.
        if (this.queryTask != null) {
            this.info = this.queryTask.getResult();
            Logger.d("RomUpgradeManager", "onQueryFinished(), mInfo:" + this.info);
            if (this.infoCallback != null) {
                this.infoCallback.onResult(this.info);
                this.infoCallback = null;
            }
        }
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(2);
            // The handler gets the remote ROM version, or null when no valid info was parsed.
            msg.obj = this.info != null ? this.info.getRomVersion() : null;
            this.handler.sendMessage(msg);
        }
    }

    public void notifyDownloadStart() {
        this.progress = 0;
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(3));
        }
    }

    @Override
    public void onDownloadProgress(long totalSize, long finishSize) {
        // totalSize must be positive, or the long division throws; 150 of 2000 bytes gives 7.
        int nowProgess = (int) ((100 * finishSize) / totalSize);
        if (nowProgess % 10 == 0) {
            Logger.d("RomUpgradeManager", new StringBuilder().append("onDownloadProgress: ").append(nowProgess).append("%").toString());
        }
        // Only changes in the whole percentage reach the handler, so many chunk callbacks collapse
        // into at most about a hundred messages.
        if (nowProgess != this.progress) {
            this.progress = nowProgess;
            if (this.handler != null) {
                Message msg = this.handler.obtainMessage(4);
                msg.arg1 = this.progress;
                this.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onDownloadFinished() {
        Logger.d("RomUpgradeManager", "onDowanloadFinished: ");
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(5, Integer.valueOf(100)));
        }
    }

    @Override
    public void onUnzipStart() {
        Logger.d("RomUpgradeManager", "onUnzipStart: ");
        this.progress = 0;
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(6));
        }
    }

    @Override
    public void onUnzipProgress(long total, long finish) {
        // Same integer percentage and change filter as download progress, sent as what 7.
        int nowProgress = (int) ((100 * finish) / total);
        if (nowProgress != this.progress) {
            this.progress = nowProgress;
            if (this.handler != null) {
                Message msg = this.handler.obtainMessage(7);
                msg.arg1 = this.progress;
                this.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onUnzipFinished() {
        Logger.d("RomUpgradeManager", "onUnzipFinished: ");
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage(8);
            msg.arg1 = 100;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(int errorCode) {
        Logger.d("RomUpgradeManager", "onError: " + errorCode);
        // Code 4 restarts the download with the same info for ten seconds after its first
        // occurrence. If that first error is at time t, an error at t+9000 ms retries, while one
        // at t+12000 ms goes to the handler. Every other code is forwarded at once as what 0 with
        // the code in arg1.
        if (errorCode == 4) {
            if (firstErrorTime == 0) {
                firstErrorTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - firstErrorTime < 10000) {
                if (this.downloadTask != null) {
                    this.downloadTask.cancel();
                }
                // A retry needs both info and the client; otherwise the error is forwarded
                // instead.
                if (this.info == null || this.httpClient == null) {
                    if (this.handler != null) {
                        this.handler.sendMessage(this.handler.obtainMessage(0, errorCode, 0));
                    }
                } else {
                    this.downloadTask = new DownloadTask(this.info, this, this.httpClient);
                    new Thread(this.downloadTask).start();
                }
            } else if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(0, errorCode, 0));
            }
        } else if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(0, errorCode, 0));
        }
    }

    /**
     * Posts "generate" to the match URL. Returns null when the URL is unset or the request throws
     * IOException.
     */
    private String requestRomMatchList() {
        Logger.log("RomUpgradeManager", "requestRomMatchList(), post url:" + this.matchUrl, LogLevel.RELEASE);
        String result = null;
        try {
            if (!TextUtils.isEmpty(this.matchUrl)) {
                result = HttpUtil.post(this.matchUrl, "generate");
            } else {
                Logger.e("RomUpgradeManager", "Please set rom match url...");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.log("RomUpgradeManager", "requestRomMatchList(), result:" + result, LogLevel.RELEASE);
        return result;
    }

    public void setMatchUrl(String url) {
        this.matchUrl = url;
    }

    public void fetchRomMatchList(final RomMatchCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The first call, or any call after an empty result, waits for the request and
                // delivers the fresh list.
                if (TextUtils.isEmpty(RomUpgradeManager.this.remoteMatchList)) {
                    RomUpgradeManager.this.remoteMatchList = RomUpgradeManager.this.requestRomMatchList();
                    if (callback != null) {
                        callback.onMatchList(RomUpgradeManager.this.remoteMatchList);
                    }
                } else {
                    // Later calls deliver the cached list at once and then refresh the cache, so
                    // callers see the previous response.
                    if (callback != null) {
                        callback.onMatchList(RomUpgradeManager.this.remoteMatchList);
                    }
                    RomUpgradeManager.this.remoteMatchList = RomUpgradeManager.this.requestRomMatchList();
                }
            }
        });
    }
}
