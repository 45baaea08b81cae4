/*
 * Callbacks reporting a device's ID, version and update type, configuration, and update start,
 * check result and progress.
 */
package com.dorbevan.hudble.ble.listener;

import com.dorbevan.hudble.HudConfig;

public interface IExtDeviceReadListener {
    void onDeviceId(String id);

    void onDeviceVersion(String version, int updateType);

    void onDeviceConfig(HudConfig hudConfig);

    void onStartUpdate();

    void onUpdateCheck(int errorcode);

    void onUpdateProgress(int currentPack, int totalPack);
}
