/*
 * Callback through which HudControlImpl.connect reports one BLE connection attempt: it has
 * started, it has succeeded, it has failed with an error code, or the device has disconnected with
 * a status.
 */
package com.dorbevan.btmodule.module;

import android.bluetooth.BluetoothDevice;

public interface HudConnectCallback {
    void notifyConnectFailed(BluetoothDevice bluetoothDevice, int errorCode);

    void notifyConnected(BluetoothDevice bluetoothDevice);

    void notifyConnecting(BluetoothDevice bluetoothDevice);

    void notifyDisconnected(BluetoothDevice bluetoothDevice, int status);

    void onResetConnecting();

    void setConnectingState(boolean isConnecting);
}
