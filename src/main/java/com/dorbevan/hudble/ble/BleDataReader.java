/*
 * Base for readers that take raw incoming bytes and report parsed events to a listener.
 */
package com.dorbevan.hudble.ble;

import com.dorbevan.hudble.ble.listener.OnDeviceReadListener;

abstract class BleDataReader
{
    abstract void addData(byte[] data);

    abstract void stopRead();

    abstract void setOnDeviceReadListener(OnDeviceReadListener onDeviceReadListener);
}
