/*
 * Callbacks for the result of notification setup and for incoming raw bytes.
 */
package com.dorbevan.hudble.ble.listener;

public interface OnBleNotifyListener {
    void onNotifySuccess();

    void onNotifyError(int errorCode);

    void onDataBack(byte[] data);
}
