/*
 * Declares what a BlueTrum controller offers: scan for or connect to a device, reporting progress
 * to a HudConnectCallback, and send an FM setting.
 */
package com.dorbevan.btmodule.module.bluetrum;

import android.bluetooth.BluetoothDevice;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.btmodule.module.HudConnectCallback;

public interface BlueTrumDeviceController {
    void scan(BlueDeviceInfo deviceInfo, HudConnectCallback callback);

    void connect(BlueDeviceInfo deviceInfo, BluetoothDevice bluetoothDevice, HudConnectCallback callback);

    void setFm(BlueDeviceInfo deviceInfo, int fm);

}
