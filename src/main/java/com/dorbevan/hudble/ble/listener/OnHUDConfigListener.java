/*
 * Callbacks a HUD client implements for device type, ID, version and configuration, the update
 * lifecycle with float progress, ADAS settings, log-dump stages and OBD info.
 */
package com.dorbevan.hudble.ble.listener;

import com.dorbevan.hudble.HudConfig;
import com.dorbevan.hudble.bean.NaviInfoBuilder;

public interface OnHUDConfigListener {
    void onDeviceType(int mDeviceType,
                      int mDeviceSubType, String mDeviceName, String mDeviceMac);

    void onDeviceId(String hardwareId);

    void onDeviceVersion(int vesion_a, String updateBegin, int vesion_b);

    void onDeviceConfig(HudConfig mHud);

    /**
     * Deprecated together with onHaveUpdata. As interface methods, both still have to be
     * implemented.
     */
    @Deprecated
    void onCheckDeviceError();

    @Deprecated
    void onHaveUpdata();

    void onStartUpdata();

    void onUpdataDeviceTypeSuccess(int deviceType);

    void onUpdataDeviceTypeError();

    void onUpdataSuccess();

    void onUpdataError(int errorCode);

    void onUpdataProgress(float progress);

    void onAdasBrakeMode(int value);

    void onAdasBrakeStrength(int value);

    void onAdasBlindPoint(int value);

    void onDumpLogStart();

    void onDumpLogFailed();

    void onDumpLogFinish(String path);

    void onOBDInfo(String widgetId, int funId);

    void onOBDInfo(String widgetId, String data, int funId);

    void onOBDRTInfo(NaviInfoBuilder data);
}
