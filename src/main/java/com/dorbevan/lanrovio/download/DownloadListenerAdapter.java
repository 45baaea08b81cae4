/*
 * Gives the DownloadListener callbacks empty bodies, so a subclass overrides only the events it
 * needs.
 */
package com.dorbevan.lanrovio.download;

/**
 * Desc:  下载状态监听适配类
 *
 */
public class DownloadListenerAdapter implements DownloadListener {

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadProgress(DownloadInfo downloadInfo, long total, long current) {

    }

    @Override
    public void onDownloadFinished() {

    }

    @Override
    public void onMD5ValidationFinish() {

    }

    @Override
    public void onUnzipStart() {

    }

    @Override
    public void onUnzipProgress(DownloadInfo downloadInfo, long total, long current) {

    }

    @Override
    public void onUnzipFinished(DownloadInfo downloadInfo) {

    }

    /**
     * DownloadTask passes 0 for bad input, file-creation failure, cancellation or an unopenable
     * file, and 4 for other I/O errors.
     */
    @Override
    public void onError(DownloadInfo downloadInfo, int errCode) {

    }
}
