/*
 * Declares the callbacks an SPP link reports through: connection changes, discovery results,
 * pairing requests, failures and timeouts, and data sent or received.
 */
package com.dorbevan.btcore.spp.callback;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙spp监听器
 */
public interface SppListener {
    void onConnected();

    void onDisconnected(String reason);

    void onDeviceFound(BluetoothDevice device);

    void onPairingRequired(String reason);

    void onConnectFailed(String reason);

    void onConnectTimeout(String reason);

    void onDiscoveryFinished();

    void onDataSent(String reason, byte[] errCode);

    void onDataReceived(String reason, byte[] data);
}
