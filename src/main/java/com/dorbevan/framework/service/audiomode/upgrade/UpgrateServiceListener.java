/*
 * Adapter that forwards the six transfer and result callbacks of the listener interface to its own
 * abstract methods, one call each, passing percent through unchanged. The query, download, unzip
 * and reboot callbacks remain abstract for subclasses to implement.
 */
package com.dorbevan.framework.service.audiomode.upgrade;

/**
 * 升级页面使用的回调名称, 传输和升级结果的回调转到这些方法
 */
public abstract class UpgrateServiceListener implements com.dorbevan.framework.service.audiomode.listener.UpgrateServiceListener {

    public abstract void romTransferStart();

    public abstract void romTransferProcess(int percent);

    public abstract void romTransferFinish();

    public abstract void fotaUpgradeSuccess();

    public abstract void fotaUpgradeFinish();

    public abstract void fotaUpgradeFail();

    @Override
    public void onRomTransferStart() {
        romTransferStart();
    }

    @Override
    public void onRomTransferProcess(int percent) {
        romTransferProcess(percent);
    }

    @Override
    public void onRomTransferFinish() {
        romTransferFinish();
    }

    @Override
    public void onFotaUpgradeSuccess() {
        fotaUpgradeSuccess();
    }

    /**
     * The end callback maps to fotaUpgradeFinish, not to a method with End in its name.
     */
    @Override
    public void onFotaUpgradeEnd() {
        fotaUpgradeFinish();
    }

    @Override
    public void onFotaUpgradeFail() {
        fotaUpgradeFail();
    }
}
