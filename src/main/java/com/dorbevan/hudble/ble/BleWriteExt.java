/*
 * Adapts HudCommandSender to a plain BluetoothDevice by wrapping it in a BleDevice; subclasses
 * supply writeData to put each outgoing package on the link.
 */
package com.dorbevan.hudble.ble;

import android.bluetooth.BluetoothDevice;

import com.dorbevan.fastble.data.BleDevice;

abstract public class BleWriteExt extends HudCommandSender
{
    public BleWriteExt(BluetoothDevice bluetoothDevice)
    {
        super(new BleDevice(bluetoothDevice));
    }

    public BleWriteExt(BluetoothDevice bluetoothDevice, int bluetoothBufferSize)
    {
        super(new BleDevice(bluetoothDevice), bluetoothBufferSize);
    }

    @Override
    abstract public void writeData(byte[] Package);

}
