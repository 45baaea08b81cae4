package com.dorbevan.btcore;

import android.bluetooth.BluetoothDevice;

/**
 * Told by HfpConnectReceiver when a headset-profile (HFP) link is fully connected or disconnected.
 */
public interface HfpConnectListener {
    void onConnected(BluetoothDevice device);

    void onDisconnected(BluetoothDevice device);
}
