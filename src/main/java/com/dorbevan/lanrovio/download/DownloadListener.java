/*
 * Callbacks for a download, checksum and unzip pipeline: progress, finish and error events, with
 * errors carrying a numeric code.
 */
package com.dorbevan.lanrovio.download;

public interface DownloadListener {
    void onDownloadStart();

    void onDownloadProgress(DownloadInfo info, long current, long max);

    void onDownloadFinished();

    void onUnzipStart();

    void onUnzipProgress(DownloadInfo info, long current, long max);

    void onUnzipFinished(DownloadInfo info);

    void onMD5ValidationFinish();
    /**
     * @param errorCode 0:default, 9:安全验证失败（校验和不一致）
     */
    void onError(final DownloadInfo info, final int errorCode);
}
