/*
 * Answers whether a GATT operation may proceed, keyed by an integer operation type. Some types are
 * always permitted. Characteristic and descriptor types are permitted only when the target's UUID
 * is in a registered set, two further types follow the read and write flags, and every other type
 * is refused. The manager also holds a Handler and the BluetoothGatt passed to setGatt.
 */
package com.mediatek.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;

import java.util.TreeSet;
import java.util.UUID;

/**
 * Decides which GATT operations are allowed.
 * 
 */
public class GattManager {
    
    /**
     * UUIDs whose characteristics or descriptors may be operated on; while it is empty, all
     * characteristic and descriptor types are refused.
     */
    private TreeSet<UUID> uuids = new TreeSet<UUID>();
    private boolean writeEnabled = false;
    private boolean readEnabled = false;
    private Handler handler = null;
    private BluetoothGatt gatt = null;

    public final Handler getHandler() {
        return handler;
    }

    public final void setGatt(BluetoothGatt blutoothGatt) {
        this.gatt = blutoothGatt;
    }

    /**
     * Example: type 2002 whose characteristic UUID is absent from the set ends the loop without a
     * match and falls through to the final false. A null characteristic, descriptor or UUID is
     * refused at once.
     */
    public final boolean isAllowed(int type, GattOperation gattop) {
        if (type == 1001 || type == 1002) {
            return true;

        } else if (type == 2001 || type == 2002 || type == 2003) {
            // characteristic operations: allowed only for registered UUIDs
            BluetoothGattCharacteristic characteristic = gattop
                    .getCharacteristic();
            if (characteristic == null) {
                return false;
            }

            UUID uuid = characteristic.getUuid();
            if (uuid == null) {
                return false;
            }

            for (UUID elem : uuids) {
                if (uuid.equals(elem)) {
                    return true;
                }
            }

        } else if (type == 2011 || type == 2012) {
            // descriptor operations: allowed only for registered UUIDs
            BluetoothGattDescriptor descriptor = gattop.getDescriptor();
            if (descriptor == null) {
                return false;
            }

            UUID uuid = descriptor.getUuid();
            if (uuid == null) {
                return false;
            }

            for (UUID elem : uuids) {
                if (uuid.equals(elem)) {
                    return true;
                }
            }

        } else if (type == 3001) {
            return writeEnabled;

        } else if (type == 4001) {
            return readEnabled;

        }

        return false;
    }

}
