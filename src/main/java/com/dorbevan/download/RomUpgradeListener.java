/*
 * Callbacks through which upgrade work reports start, progress, completion, errors and query
 * results; RomUpgradeManager implements them.
 */
package com.dorbevan.download;

public interface RomUpgradeListener {
    void onDownloadStart();

    void onDownloadProgress(long total, long finished);

    void onDownloadFinished();

    void onUnzipStart();

    void onUnzipProgress(long total, long finished);

    void onUnzipFinished();

    void onError(int errorCode);

    void onQueryFinished();
}
