/*
 * Builds a HudBleDataParser keyed by a BluetoothDevice's address; feedData passes incoming bytes
 * to its addData.
 */
package com.dorbevan.hudble.ble;

import android.bluetooth.BluetoothDevice;

public class BleReadExt extends HudBleDataParser
{
    public BleReadExt(BluetoothDevice bluetoothDevice)
    {
        super(bluetoothDevice.getAddress());
    }

    public void feedData(byte[] Package)
    {
        super.addData(Package);
    }
}
