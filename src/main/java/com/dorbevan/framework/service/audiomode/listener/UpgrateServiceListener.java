/*
 * Callback contract for the firmware upgrade flow, with one method per stage: version query,
 * download, unzip, transfer, reboot and the final result.
 */
package com.dorbevan.framework.service.audiomode.listener;

/**
 * 小蜜固件升级过程的回调: 查询、下载、解压、传输、重启、升级结果
 */
public interface UpgrateServiceListener {
    void onQueryFinished(String newRomVersion);

    void onDownloadStart();

    void onDownloadProgress(int percent);

    void onDownloadFinished();

    void onDownloadError(int errNum);

    void onUnzipStart();

    void onUnzipFinished();

    void onRomTransferStart();

    void onRomTransferProcess(int percent);

    void onRomTransferFinish();

    void reboot();

    void onFotaUpgradeSuccess();

    void onFotaUpgradeEnd();

    void onFotaUpgradeFail();
}
