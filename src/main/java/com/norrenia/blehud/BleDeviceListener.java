/*
 * Listener for BLE scan start and stop, discovered and connected devices, and connection-state
 * codes.
 */
package com.norrenia.blehud;

import com.dorbevan.aibase.bean.BlueDeviceInfo;

public interface BleDeviceListener {

    void onScanStart();

    void onDeviceFound(BlueDeviceInfo blueDeviceInfo);

    void onScanStop();

    void onDeviceConnected(BlueDeviceInfo blueDeviceInfo);

    void onConnectState(int state);
}
