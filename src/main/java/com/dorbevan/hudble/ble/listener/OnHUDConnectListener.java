/*
 * Callbacks for the result of connecting to a HUD BLE device.
 */
package com.dorbevan.hudble.ble.listener;

import com.dorbevan.fastble.data.BleDevice;

public interface OnHUDConnectListener {
    void onConnectSuccess(BleDevice mBleDevice);

    void onConnectError();
}
