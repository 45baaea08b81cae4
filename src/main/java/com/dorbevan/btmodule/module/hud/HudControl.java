/*
 * Declares the commands a caller can send to a BLE head-up display, together with connection
 * control and two listener setters. The default methods at the end are aliases that only call the
 * abstract ones. HudControlImpl implements the interface by passing each command to a single
 * client object. Its void methods send a request and give nothing back themselves.
 */
package com.dorbevan.btmodule.module.hud;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.dorbevan.btmodule.module.HudConnectCallback;
import com.dorbevan.hudble.bean.AdasBean;
import com.dorbevan.hudble.bean.NaviCustomCrossInfo;
import com.dorbevan.hudble.bean.NaviInfoBean;
import com.dorbevan.hudble.bean.SpeedRange;
import com.dorbevan.hudble.bean.VersionInfo;
import com.dorbevan.hudble.ble.listener.OnHUDConfigListener;
import com.dorbevan.hudble.ble.listener.OnHUDConnectListener;

import java.util.List;

public interface HudControl {
    void actionCamera(int i, boolean z);

    void actionRoadName(String roadName);

    void actionShopNavi();

    void actionStartNavi();

    void actionTwinkle(int i, int i2);

    void closeObdSocket();

    /**
     * The implementation ignores the call when this device is already connected or any attempt is
     * pending, and reports progress to the callback, which may be null.
     */
    void connect(BluetoothDevice bluetoothDevice, HudConnectCallback hudConnectCallback);

    /**
     * Takes no device, so it answers for the connection as a whole, unlike
     * isConnected(BluetoothDevice) above.
     */
    boolean getConnectStatus();

    void getOBDInfo();

    boolean isConnected(BluetoothDevice bluetoothDevice);

    /**
     * In the implementation this is true only from connect until that attempt's first result or
     * its 12-second reset.
     */
    boolean isConnecting();

    void sendGpsMessage(double d, double d2, int i, float f);

    void actionSpeedLimit(int i);

    void disconnectDevice();

    void dumpLog();

    void getAdasBlindPoint();

    void getAdasBrakeMode();

    void getAdasStrength();

    void getDeviceVersion();

    void getHudConfig();

    void resetHUD();

    void actionRoadCondition(int i, int i2);

    void restartUpdate(String str);

    void stopUpdate();

    void sendHexString(String str);

    void actionTimeAndDistance(int i, int i2, int i3);

    void useGattHighPriority(boolean force);

    void actionLane(int[] iArr, int[] iArr2);

    void sendBrakeMode(byte data);

    void actionTurn(int i, String str, int i2, boolean z);

    void setAutoLight(boolean auto);

    void intervalSpeed(int direction, int flash, int light, int audio);

    void setCarVD(String allowSpeed);

    void naviSegmentedProgress(int distance, int infoNumber, List<VersionInfo> segmentedList);

    void naviProgress(int total, int progress);

    void setLight(int light);

    void setSpeedCorrection(int correctionSpeed);

    void serviceArea(int need, int flash, int light, String name);

    void setAimlessMode(int mode);

    void setDeviceSetting(int push, int weChat, int speedThreshold);

    void setOBDSlowMode(boolean slow);

    void haveCall(boolean call, String name);

    void setPicture(Bitmap bitmap);

    void setShowModelToDevice(int noticeType, int carStatus, int weChatStatus);

    void setStrength(int strength);

    void setAdasBlindPoint(AdasBean adasBean);

    void setMusicMessage(String musicMessage);

    void setPictureWithColor(Bitmap bitmap, int color);

    /**
     * The implementation returns -1 when it has no client yet; otherwise it returns the client's
     * answer unchanged.
     */
    int getTrafficIcon(String text);

    void setObdDelay(boolean enable, int speed);

    void setWaterAndInstantOil(int what, int arg1, int arg2);

    void setOBDUpload(int mode);

    void setObdModel(int mode);

    void setNaviMergeInfo(NaviInfoBean infoBean);

    void setNavCustomCross(NaviCustomCrossInfo infoBean);

    void setSpeedCorrectionRange(SpeedRange outBundle);

    void setScreenTimeOut(int time);

    void setVolume(int arg1);

    void setCommonMessage(String comMessage);

    void setScreenRotate(int type);

    void setWeChatMessage(String weChatMessage);

    void setWeatherMessage(String weatherMessage);

    void showMessage(String str);

    void showSpeedRemind(int warnId, int warnGroup, int visualEnable, int acousticEnable);

    void updateAimlessInfo(int speed, int flash, int light);

    void updateAimlessInfoBt2(int connectType, int direction, int flash, int audio);

    /**
     * The implementation hands this listener straight to its current client and keeps no copy, so
     * it must be set after init. The connect listener below is kept locally and fired from
     * connect.
     */
    void setConfigListener(OnHUDConfigListener configListener);

    void setConnectListener(OnHUDConnectListener connectListener);

    // The BLE HUD pages use these names for the calls above.
    default boolean isConnected() {
        // Same answer as getConnectStatus, so it can differ from isConnected(BluetoothDevice)
        // asked about one particular device.
        return getConnectStatus();
    }

    default boolean isConnectStatus() {
        return getConnectStatus();
    }

    default void syncState() {
        // Only sends the config request; it neither waits for the config nor returns it.
        getHudConfig();
    }

    default void requestDeviceVersion() {
        // This alias and queryDeviceVersion send the same request, so calling both sends it twice.
        getDeviceVersion();
    }

    default void queryDeviceVersion() {
        getDeviceVersion();
    }

    default void notifyCall(boolean call, String number) {
        // The number is passed unchanged as haveCall's name argument.
        haveCall(call, number);
    }
}
