/*
 * Callbacks for values read back from the device: ID, version parts, cached update version,
 * configuration, high-speed support, update start, check and progress, ADAS settings, log-dump
 * stages, and OBD info or forwarded data.
 */
package com.dorbevan.hudble.ble.listener;

import com.dorbevan.hudble.HudConfig;
import com.dorbevan.hudble.bean.NaviInfoBuilder;

public interface OnDeviceReadListener {
    void onDeviceId(String deviceId);

    void onDeviceVersion(int versionA, int versionB, String updateA, String updateB);

    void onUpdateCacheVersion(String version, int type);

    void onDeviceConfig(HudConfig hudConfig);

    /**
     * 仅表示设备支持高速模式
     */
    void onIsHighSpeedSupported(boolean isHighSpeedSupported);

    void onStartUpdate();

    void onUpdateCheck(int errorcode);

    /**
     * Unlike IExtDeviceReadListener, progress here carries only the current pack and no total.
     */
    void onUpdateProgress(int currentPack);

    void onAdasBrakeMode(int onOff);

    void onAdasBrakeStrength(int percentage);

    void onAdasBlindPoint(int onOff);

    void onDumpLogStart();

    void onDumpLogFailed();

    void onDumpLogFinish(String path);

    void onOBDInfo(String widgetId, int funId);

    void onOBDInfo(String widgetId, String data, int funId);

    void onOBDRTInfo(NaviInfoBuilder data);

    void onOBDDataForward(String id,int func_id, byte[] data);
}
