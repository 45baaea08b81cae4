/*
 * Callback contract for a ROM upgrade that runs in stages: query, download, unzip and push. Each
 * stage has start and finish events. Download, unzip and push also report progress as total and
 * completed counts. onError carries a code. The MSG_ constants number these events in stage order.
 */
package com.dorbevan.fota.rom;

public interface  IRomUpgradeListener {
    int ERROR_CODE_FILE_TRANSFER_DISCONNECT = 1;
    int ERROR_CODE_GET_MINI_VERSION = 2;
    int ERROR_CODE_SDCARD_SPACE = 3;
    /**
     * DownloadTask reports 4 for HTTP or I/O failures, and QueryTask reports 5 when its request
     * throws.
     */
    int ERROE_CODE_NET = 4;
    int ERROR_CODE_QURER = 5;
    int ERROR_CODE_INSTALLING = 6;

    int MSG_ROM_UPGRADE_ERROR = 0;
    int MSG_ROM_UPGRADE_QUERY_START = 1;
    int MSG_ROM_UPGRADE_QUERY_FINISHED = 2;
    int MSG_ROM_UPGRADE_DOWNLOAD_START = 3;
    int MSG_ROM_UPGRADE_DOWNLOAD_PROGRESS = 4;
    int MSG_ROM_UPGRADE_DOWNLOAD_FINISHED = 5;
    int MSG_ROM_UPGRADE_UNZIP_START = 6;
    int MSG_ROM_UPGRADE_UNZIP_PROGRESS = 7;
    int MSG_ROM_UPGRADE_UNZIP_FINISHED = 8;
    int MSG_ROM_UPGRADE_PUSH_START = 9;
    int MSG_ROM_UPGRADE_PUSH_PROGRESS = 10;
    int MSG_ROM_UPGRADE_PUSH_FINISHED = 11;
    int MSG_ROM_UPGRADE_GET_MINI_ROM_VERSION = 12;

    void onError(int errorCode);

    void onQueryStart();

    void onQueryFinished();

    void onDowanloadStart();

    void onDownloadProgress(long total, long completed);

    void onDowanloadFinished();

    void onUnzipStart();

    void onUnzipProgress(long total, long completed);

    void onUnzipFinished();

    void onPushStart();

    void onPushProgress(long total, long completed);

    void onPushFinished();
}
