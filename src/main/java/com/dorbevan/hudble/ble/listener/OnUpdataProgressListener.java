/*
 * BleUpdateManager reports progress as a 0–100 percentage, header-check error codes, and
 * completion through these methods.
 */
package com.dorbevan.hudble.ble.listener;

public interface OnUpdataProgressListener {

    void onProgress(float progress);

    void onUpdataError(int errorCode);

    void onUpdataDone();
}
