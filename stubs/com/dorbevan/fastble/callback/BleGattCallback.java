// Stand-in for FastBle's BleGattCallback (relocated here): connection results, on the main thread.
package com.dorbevan.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.dorbevan.fastble.data.BleDevice;
import com.dorbevan.fastble.exception.BleException;

/**
 * Unlike FastBle's BleGattCallback, this one does not extend BluetoothGattCallback.
 */
public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
