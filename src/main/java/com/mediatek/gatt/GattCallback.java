/*
 * Declares the GATT client event callbacks: service discovery, connection state, characteristic
 * and descriptor reads and writes, notifications, RSSI, reliable write and MTU changes. Each
 * method receives the BluetoothGatt that raised the event, and every one except
 * onCharacteristicChanged also receives a status code.
 */
package com.mediatek.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Callbacks for GATT client events.
 * 
 */
public interface GattCallback {
    
    void onServicesDiscovered(BluetoothGatt gatt, int status);

    void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

    /**
     * Carries no status, unlike the other callbacks, because it reports a value pushed by the
     * remote device.
     */
    void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic);

    void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status);

    void onDescriptorRead(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status);

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status);

    void onReliableWriteCompleted(BluetoothGatt gatt, int status);

    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);

    void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status);

    void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status);
}
