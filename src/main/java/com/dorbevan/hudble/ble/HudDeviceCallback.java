/*
 * Declares the device-side operations a HUD client can drive: queries, navigation display,
 * settings, OTA, OBD, ADAS and picture transfer. Abstract members must be implemented by every
 * concrete subclass, and the non-abstract ones have empty bodies. The class holds no fields, so
 * any call order or state belongs to the subclass.
 */
package com.dorbevan.hudble.ble;

import android.graphics.Bitmap;

import com.dorbevan.hudble.bean.AdasBean;
import com.dorbevan.hudble.bean.CameraRoute;
import com.dorbevan.hudble.bean.Language;
import com.dorbevan.hudble.bean.NaviCustomCrossInfo;
import com.dorbevan.hudble.bean.NaviInfoBean;
import com.dorbevan.hudble.bean.SpeedRange;
import com.dorbevan.hudble.bean.SpeedUnit;
import com.dorbevan.hudble.bean.VersionInfo;

import java.util.List;

/**
 * Abstract sink for HUD commands. Members without an access modifier are package-private, so a
 * concrete subclass has to live in com.dorbevan.hudble.ble to override them; members with empty
 * bodies are optional and do nothing when a subclass leaves them out.
 */
public abstract class HudDeviceCallback {

    /**
     * The query methods return void, so a device's answer has to reach callers by some path other
     * than a return value.
     */
    abstract void getDeviceId();

    abstract void getDeviceParameters();

    abstract void getDeviceVersion();

    abstract void getDeviceUpdateVersion();

    abstract void setNavCustomCross(NaviCustomCrossInfo crossInfoBean);

    /**
     * Takes a slice of an update image, marked by position and length within data.
     */
    abstract void updataPack(byte[] data, int position, int length);

    /**
     * Starts an update with the image's md5, total length and per-pack length, which updataPack's
     * slices are expected to follow.
     */
    abstract void startUpdata(String md5, int length, int packLength);

    abstract void startNavi();

    abstract void stopNavi();

    abstract void stopWirte();

    abstract void naviProgress(int distance, int scale);

    abstract void naviSegmentedProgress(int isCurrent, int route_id, List<VersionInfo> data);

    abstract void setDeviceSetting(int key, int min, int max, int curr);

    abstract void setTime(int hour, int minute, int second);

    abstract void setLight(int light);

    abstract void setVolume(int value);

    abstract void setShortMessage(String content);

    abstract void setWeChatMessage(String content);

    abstract void setMusicMessage(String content);

    abstract void showSpeedRemind(int speed, int maxSpeed, int type, int meters);

    abstract void twinkle(int icon, int times);

    abstract void speedLimit(int speed);

    abstract void showMessage(String content);

    abstract void userMessage(String content);

    abstract void roadName(String name);

    abstract void roadTurnInfo(int distance, int icon, int direction, boolean isMirror);

    abstract void remainingTimeAndDistance(int time, int distance, int scale);

    abstract void roadCondition(int condition, int incidentType);

    abstract void serviceArea(int distance, int icon, int type, String Name);

    abstract void camera(boolean sound, int distance);

    abstract void lane(int[] oneWay, int[] driverWay);

    abstract void setCarVD(String modelId);

    abstract void setAutoLight(boolean light);

    abstract void intervalSpeed(int state, int avgSpeed, int remainDistance, int remainMinute);

    abstract void setScreenRotate(int isAdopt);

    abstract void setScreenTimeOut(int time);

    abstract void highSpeedUpdate();

    abstract void checkUpdata(int state);

    abstract void setSpeedUnit(SpeedUnit speedUnit);

    abstract void setSpeedCorrection(int data);

    abstract void setSpeedCorrectionRange(SpeedRange range);

    abstract void haveCall(boolean status, String name);

    abstract void setObdModel(int data);

    abstract void setWeatherMessage(String weather);

    abstract void setWaterAndInstantOil(int water, int instantOil, int integrateOil);

    abstract void setLanguage(Language language);

    abstract void resetDevice();

    abstract void reboot();

    abstract void setShowModelToDevice(int model, int size, int bmpType);

    abstract void setDeviceAngle(int angle);

    /**
     * The only package-private member with a body; a subclass outside this package cannot override
     * it.
     */
    void upgradeAndReboot() {
    }

    /**
     * Public and abstract, so any code holding a HudDeviceCallback can trigger a heartbeat or MTU
     * request, and each subclass must supply one.
     */
    public abstract void heartBeat();

    public abstract void requestMTU();

    public void setObdDelay(boolean useOsb2Dlc16, int delay) {

    }

    public void setPictureWithColor(Bitmap bitmap, int navigationArtidtBackGroundColor) {

    }

    public void setPicture(Bitmap bitmap) {

    }

    /**
     * By default a retry sends nothing; a subclass that wants resends to reach the device has to
     * override this.
     */
    public void retry(byte[] bytes, int cmd, int param) {

    }

    public void setOBDUpload(int obdByteSize) {

    }

    public void dumpLog() {

    }

    /**
     * Setting ADAS values is public, while the matching getters below are package-private.
     */
    public abstract void setAdasBlindPoint(AdasBean adasBean);

    abstract void getAdasBlindPoint();

    abstract void getAdasStrength();

    public abstract void setStrength(int strength);

    abstract void getAdasBrakeMode();

    public void setTurnPicture(Bitmap turnBitmap, int posReverse) {

    }

    public void setLanePicture(Bitmap laneBitmap, int posReverse) {

    }

    abstract void setNavRouteLine(CameraRoute route);

    public void fetchLog() {

    }

    public abstract void requestOBDMessage();

    /**
     * Both OBD host senders are empty by default; the subclass decides how data, the size or
     * command value, and the length bytes are framed.
     */
    public void sendDataToOBDWithHost0x07(String data, int sendSize, byte[] dataLength) {

    }

    public void sendDataToOBDWithHost(String data, int cmd, byte[] dataLength) {

    }

    public void setNaviMergeInfo(NaviInfoBean naviInfoBean) {

    }

    public void sendGPSMessageWithDate(double longitude, double latitude, int lastLoc, float bearing) {

    }

    public void setDeviceTime(int h24, int min, int sec) {

    }

    /**
     * This and the following members through sendHexString are public abstract, so each is
     * callable from outside the package and required of every subclass.
     */
    public abstract void sendBrakeMode(byte mode);

    public abstract void setAimlessMode(int aimlessMode);

    public abstract void updateAimlessInfo(int distance, int time, int count);

    public abstract void updateAimlessInfoBt2(int distance, int time, int count, int flag);

    public abstract void sendHexString(String hexString);
}
