// Stand-in for the MediaTek wearable SDK (no registry serves it): GATT requests, passed to the framework one at a time.
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class GattRequestManager {
    private static final GattRequestManager INSTANCE = new GattRequestManager();

    public static GattRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return gatt.writeCharacteristic(characteristic);
    }

    public synchronized boolean writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        return gatt.writeDescriptor(descriptor);
    }
}
