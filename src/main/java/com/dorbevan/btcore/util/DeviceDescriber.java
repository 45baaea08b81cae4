/*
 * Formats a Bluetooth device as a bracketed name and mac string, or returns null when the device
 * is null.
 */
package com.dorbevan.btcore.util;

import android.bluetooth.BluetoothDevice;

public class DeviceDescriber {


    public static String describe(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        return "[name:" + device.getName() + ", mac:" + device + "]";
    }

}
