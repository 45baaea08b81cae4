/*
 * Runs the pipeline for one DownloadInfo, each stage on a new Thread. download() checks the info,
 * creates the target folder, sets info.tmpFile and starts a DownloadTask. The manager is the
 * listener for its own tasks: each callback is forwarded to the caller's listener and then chains
 * the next stage. onDownloadFinished starts an MD5ValidateTask, and onMD5ValidationFinish either
 * starts an UnzipTask or, for a PatchInfo, reports unzip finished with no extraction.
 */
package com.dorbevan.lanrovio.download;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.http.SslUtils;

import java.io.File;

import okhttp3.OkHttpClient;

public class DownloadManager  implements DownloadListener {
    private static final String TAG = "DownloadManager";
    private Context context;
    private DownloadInfo info;
    private DownloadTask downloadTask;
    private UnzipTask unzipTask;
    private MD5ValidateTask md5Task;
    private DownloadListener listener;
    private String cacheDir = "";


    /**
     * The instance initializer below reads these SSL parameters, so this field must stay declared
     * above it.
     */
    private SslUtils.SslParams httpConfig = SslUtils.createDefaultSsl();

    private OkHttpClient httpClient;

    {
        // Runs before the constructor body and gives each manager its own OkHttpClient, which is
        // handed to every DownloadTask it starts.
        httpClient = new OkHttpClient.Builder()
                .sslSocketFactory(httpConfig.socketFactory, httpConfig.trustManager)
                .build();
    }


    public DownloadManager(Context context, DownloadInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * The listener is stored before any checks, so the early failures below still reach the
     * caller, each as error code 0.
     */
    public void download(DownloadListener listener) {
        this.listener = listener;
        if (info == null || TextUtils.isEmpty(info.getDownloadUrl())
                || TextUtils.isEmpty(info.getName()) || info.getTargetFolder() == null) {
            Logger.e(TAG, "download(), mInfo error:" + info);
            onError(info, 0);
            return;
        }
        cacheDir = info.getTargetFolder().getAbsolutePath();

        if (!prepareFilePath(context)) {
            Logger.e(TAG, "download(), makeDirs failed");
            onError(info, 0);
            return;
        }

        Logger.d(TAG, "onDownloadStart");
        // A repeated call cancels the earlier task before replacing it.
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        downloadTask = new DownloadTask(info, this,httpClient);
        new Thread(downloadTask).start();
    }

    /**
     * Sets info.tmpFile inside cacheDir, so cacheDir must be set first. A zip name with no slash
     * gives index -1, which becomes 0, so the whole name is kept. With a slash, the substring
     * starts at the slash itself.
     */
    private boolean prepareFilePath(Context context) {
        int index = info.getZipFileName().lastIndexOf("/");
        if (index < 0) {
            index = 0;
        }
        String path = info.getZipFileName().substring(index);
        File target = new File(cacheDir);
        if (!target.exists() && !target.mkdirs()) {
            return false;
        }

        // A PatchInfo is stored under its patch name instead of the zip name.
        if (info instanceof PatchInfo) {
            info.tmpFile = cacheDir + File.separator + ((PatchInfo) info).getPatchName();
        } else {
            info.tmpFile = cacheDir + File.separator + path;
        }
        return true;
    }

    private boolean unzip() {
        Logger.e(TAG, "unZip: ");
        if (info == null || TextUtils.isEmpty(info.tmpFile)) {
            Logger.e(TAG, "unZip(), illegal mInfo:" + info);
            onError(info, 0);
            return false;
        }

        if (unzipTask != null) {
            unzipTask.cancel();
        }
        // Directory part of tmpFile with its trailing slash, e.g. "/d/x/a.zip" gives "/d/x/". With
        // no slash the result is empty, and UnzipTask then derives the directory itself.
        String targetDir = info.tmpFile.substring(0,info.tmpFile.lastIndexOf('/')+1);
        Logger.e(TAG, "unZip:  dir"+targetDir);

        unzipTask = new UnzipTask(info, this, targetDir);
        new Thread(unzipTask).start();
        return true;
    }

    private void validateDownload() {
        File file = new File(info.tmpFile);
        Logger.e(TAG, "validating file:  " + file.getAbsolutePath());
        String origin = info.getMd5();
        md5Task = new MD5ValidateTask(this, info, file, origin);
        new Thread(md5Task).start();
    }


    @Override
    public void onError(DownloadInfo info, int code) {
        if (listener != null) {
            listener.onError(info, code);
        }
        Logger.e(TAG, "onError errorCode:" + code);
    }

    @Override
    public void onDownloadStart() {
        if (listener != null) {
            listener.onDownloadStart();
        }
        Logger.d(TAG, "onDownloadStart");
    }

    @Override
    public void onDownloadProgress(DownloadInfo info, long current, long max) {
        if (listener != null) {
            listener.onDownloadProgress(info, current, max);
        }
    }

    /**
     * The caller hears that the download finished before the checksum is checked.
     */
    @Override
    public void onDownloadFinished() {
        if (listener != null) {
            listener.onDownloadFinished();
        }
        Logger.d(TAG, "onDownloadFinished");
        validateDownload();
    }

    @Override
    public void onUnzipStart() {
        if (listener != null) {
            listener.onUnzipStart();
        }
        Logger.d(TAG, "onUnzipStart");
    }

    @Override
    public void onUnzipProgress(DownloadInfo info, long current, long max) {
        if (listener != null) {
            listener.onUnzipProgress(info, current, max);
        }
    }

    @Override
    public void onUnzipFinished(DownloadInfo info) {
        if (listener != null) {
            listener.onUnzipFinished(info);
        }
        Logger.d(TAG, "onUnzipFinished");
    }

    @Override
    public void onMD5ValidationFinish() {
        if (listener != null) {
            listener.onMD5ValidationFinish();
        }
        Logger.d(TAG,"onMD5ValidationFinish");
        // Only non-patch downloads are extracted. A PatchInfo goes straight to the caller's
        // onUnzipFinished, bypassing this class's own override.
        if (!(info instanceof PatchInfo)) {
            unzip();
        } else {
            if(listener!=null) listener.onUnzipFinished(info);
        }
    }
}
