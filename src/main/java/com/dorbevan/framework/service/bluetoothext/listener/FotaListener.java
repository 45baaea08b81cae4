package com.dorbevan.framework.service.bluetoothext.listener;

/**
 * Callbacks for one FOTA upgrade run: download, unzip, ROM transfer, reboot and the final result.
 * Both progress callbacks report percentages, and onDownloadError reports the failure through an
 * integer error code.
 */
public interface FotaListener {

    /**
     * 启动OTA download操作
     */
    void onDowanloadStart();

    /**
     * 升级包下载进度
     *
     * @param percent 下载百分比
     */
    void onDownloadProgress(int percent);

    /**
     * 下载成功结束
     */
    void onDowanloadFinished();

    /**
     * 开始解压 升级包
     */
    void onUnzipStart();

    /**
     * 结束解压 升级包
     */
    void onUnzipFinished();

    /**
     * 开始ROM数据传输过程
     */
    void romTransferStart();

    /**
     * 完成ROM数据传送过程
     */
    void romTransferFinish();

    /**
     * ROM数据传送进度 百分比
     *
     * @param percent 传送百分比
     */
    void romTransferProcess(int percent);

    /**
     * 获取升级版本的结果
     *
     * @param value 升级版本
     */
    void onQueryFinished(String value);

    /**
     * 模块进入重启过程
     */
    void reboot();

    /**
     * download过程中出现的错误
     *
     * @param errorCode 错误码
     */
    void onDownloadError(int errorCode);

    /**
     * FOTA升级过程结束
     */
    void fotaUpgradeFinish();

    /**
     * FOTA升级成功
     */
    void fotaUpgradeSuccess();

    /**
     * FOTA升级失败
     */
    void fotaUpgradeFail();

}
