/*
 * Static helpers for Bluetooth devices: a readable name/address string, null-tolerant equality, a
 * bonded check against the default adapter's bonded set, and a bond request made through
 * reflection. Failures are printed and turned into null or false rather than thrown.
 */
package com.dorbevan.aibase.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dorbevan.aibase.common.Logger;

import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothHelper {

    /**
     * Returns null for a null device, or when reading the name or address throws.
     */
    public static String describeDevice(BluetoothDevice device) {
        try {
            if (device != null) {
                return "{name:" + device.getName() + " -> address:" + device.getAddress() + "}";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * False if either device is null, so two nulls do not count as the same device.
     */
    public static boolean isSameDevice(BluetoothDevice bd1, BluetoothDevice bd2) {
        if (bd1 != null) {
            if (bd2 == null) {
                return false;
            }
            return bd1.equals(bd2);
        }
        return false;
    }

    /**
     * False when there is no default adapter or the device is null. Each call logs the whole
     * bonded set.
     */
    public static boolean isBonded(BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            Logger.d("BondedBluetooth", "bonded devices: " + bondedDevices);
            if (device != null) {
                for (BluetoothDevice bonded : bondedDevices) {
                    if (device.equals(bonded)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Invokes createBond by reflection. Any exception, including the one from invoking on a null
     * device, yields false.
     */
    public static boolean pairDevice(BluetoothDevice device) {
        try {
            Method creMethod = BluetoothDevice.class.getMethod("createBond");
            return (Boolean) creMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
