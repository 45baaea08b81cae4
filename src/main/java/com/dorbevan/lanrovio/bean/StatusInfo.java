/*
 * Keeps one mutable snapshot of driving and device status: speed and speed-camera warnings,
 * position, OBD readings, network state, weather, Bluetooth battery and several on/off flags.
 * Producers fill it field by field through setters, and readers use the getters or the few derived
 * checks. The constructor runs initObdData, so the four OBD readings start at -1 and
 * hasObdDataInfo stays false until a positive reading arrives. setCurrentNetState also records the
 * last mobile or Wi-Fi state it leaves, and getWifiEnable is derived from the current state. Most
 * setters store values unchanged, but the current speed is clamped at zero and the OBD error array
 * is copied.
 */
package com.dorbevan.lanrovio.bean;

import com.dorbevan.aibase.common.net.NetWorkMonitorManager.NetWorkListener.NetState;
import com.dorbevan.aicar.obd.data.AIObdDrivingStatisticsData;
import com.dorbevan.aicar.obd.data.AIObdHistoryData;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.lanrovio.weather.CityStatusInfo;
import com.dorbevan.lanrovio.weather.WeatherInfo;

import java.util.Arrays;

public class StatusInfo {

    /**
     * Low-battery limit used by isBluetoothInputDevLowBattery, inclusive: 20 counts as low and 21
     * does not.
     */
    public static final int TIP_LOW_BATTERY_PERCENT = 20;

    private int mMaxSpeed;
    private int mLimitSpeed;
    private int mCurrentSpeed;
    private boolean mHasMonitorCamera;
    private float mMonitorCameraDistance;
    private float mCompassDirection;

    private double mLatitude;
    private double mLongitue;
    private float mDirection;
    private float mAverageOilWear; // 平均油耗
    private float mOilWear; // 实时油耗
    private float mRotateSpeed;
    private float mObdSpeed;
    private String[] mObdError;
    private boolean mObdConnected = false;
    private int mGpsSatellitesCount = 0;
    /**
     * Starts at -1 and keeps that value until setUpgradeDownloadPercent is called; the setter does
     * no range check.
     */
    private int mUpgradeDownloadPercent = -1;

    private boolean mIsDeviceConnected;
    private boolean mHotpotEnable;
    /**
     * Last MOBILE_CONNECT or WIFI_CONNECT state that setCurrentNetState moved away from; it stays
     * null until such a change happens.
     */
    private NetState mPreUsefulNetState;
    private NetState mCurrentNetMode;
    /**
     * Starts at -1 and keeps that value until setSignalStrength stores a reading.
     */
    private int mSignalStrength = -1;  // 信号强度
    private int mNetWorkClass = 0;
    private int mWifiSignalStrength;   // Wifi信号强度

    /**
     * Both OBD data objects are stored by reference, exactly as passed to their setters, and
     * initObdData does not clear them.
     */
    private AIObdDrivingStatisticsData aiObdDrivingStatisticsData;//实时统计数据
    private AIObdHistoryData aiObdHistoryData;//历史统计数据
    private AILonlat cameraPos;

    private WeatherInfo mWeatherInfo;
    private CityStatusInfo mLimitPlateInfo;

    /**
     * Integer.MIN_VALUE means no battery reading has been stored yet;
     * isBluetoothInputDevLowBattery skips that value so an unset battery is not reported as low.
     */
    private int mBatteryPrecent = Integer.MIN_VALUE;

    private boolean mFMTXEnable;

    private boolean mWakeupOff;

    private boolean mBtSpeakerConnected;

    /**
     * Sets the OBD readings to their -1 starting values and the error list to null through the
     * same method callers use to reset them.
     */
    public StatusInfo() {
        initObdData();
    }

    public boolean isBtSpeakerConnected() {
        return mBtSpeakerConnected;
    }

    public void setBtSpeakerConnected(boolean mBtSpeakerConnected) {
        this.mBtSpeakerConnected = mBtSpeakerConnected;
    }

    public int getMaxSpeed() {
        return mMaxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        mMaxSpeed = maxSpeed;
    }

    public boolean hasMonitorCamera() {
        return mHasMonitorCamera;
    }

    public void setHasMonitorCamera(boolean hasMonitorCamera) {
        mHasMonitorCamera = hasMonitorCamera;
    }

    /**
     * Sets the camera flag and the distance in one call; the distance goes through
     * setMonitorCameraDistance.
     */
    public void setHasMonitorCamera(boolean hasMonitorCamera, float monitorCameraDistance) {
        mHasMonitorCamera = hasMonitorCamera;
        setMonitorCameraDistance(monitorCameraDistance);
    }

    public void setMonitorCameraDistance(float monitorCameraDistance) {
        mMonitorCameraDistance = monitorCameraDistance;
    }

    public float getMonitorCameraDistance() {
        return mMonitorCameraDistance;
    }

    public float getCompassDirection() {
        return mCompassDirection;
    }

    public void setCompassDirection(float mCompassValue) {
        this.mCompassDirection = mCompassValue;
    }

    public boolean isDeviceConnected() {
        return mIsDeviceConnected;
    }

    public void setIsDeviceConnected(boolean isDeviceConnected) {
        this.mIsDeviceConnected = isDeviceConnected;
    }

    public int getSignalStrength() {
        return mSignalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.mSignalStrength = signalStrength;
    }

    public void setNetWorkClass(int netWorkClass) {
        this.mNetWorkClass = netWorkClass;
    }

    public int getNetWorkClass() {
        return mNetWorkClass;
    }

    public int getCurrentSpeed() {
        return mCurrentSpeed;
    }

    public void setCurrentSpeed(int currentSpeed) {
        // Negative speeds are stored as 0, so -5 reads back as 0; there is no upper bound.
        if (currentSpeed < 0) {
            mCurrentSpeed = 0;
        } else {
            mCurrentSpeed = currentSpeed;
        }
    }

    public float getOilWear() {
        return mOilWear;
    }

    public void setOilWear(float oilWear) {
        this.mOilWear = oilWear;
    }

    public int getLimitSpeed() {
        return mLimitSpeed;
    }

    public void setLimitSpeed(int limitSpeed) {
        this.mLimitSpeed = limitSpeed;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitue() {
        return mLongitue;
    }

    public void setLongitue(double longitue) {
        this.mLongitue = longitue;
    }

    public float getDirection() {
        return mDirection;
    }

    public void setDirection(float direction) {
        this.mDirection = direction;
    }

    public float getAverageOilWear() {
        return mAverageOilWear;
    }

    public void setAverageOilWear(float averageOilWear) {
        this.mAverageOilWear = averageOilWear;
    }

    public float getRotateSpeed() {
        return mRotateSpeed;
    }

    public void setRotateSpeed(float rotateSpeed) {
        this.mRotateSpeed = rotateSpeed;
    }

    public float getObdSpeed() {
        return mObdSpeed;
    }

    public void setObdSpeed(float obdSpeed) {
        this.mObdSpeed = obdSpeed;
    }

    public void setHotPotEnable(boolean enable) {
        mHotpotEnable = enable;
    }

    public boolean getHotPotEnable() {
        return mHotpotEnable;
    }

    public void setWifiSignalStrength(int strength) {
        mWifiSignalStrength = strength;
    }

    public int getWifiSignalStrength() {
        return mWifiSignalStrength;
    }

    /**
     * Records a state change and keeps the previous state only if it was a connected one. Example:
     * current WIFI_CONNECT, new MOBILE_CONNECT gives previous WIFI_CONNECT and current
     * MOBILE_CONNECT; a later change to any other state sets previous to MOBILE_CONNECT.
     */
    public void setCurrentNetState(NetState netState) {
        // Passing the state that is already current does nothing, so repeated updates leave the
        // remembered state unchanged.
        if (mCurrentNetMode != netState) {
            // The state being left is remembered only when it is MOBILE_CONNECT or WIFI_CONNECT.
            // When it is null or any other state, the old remembered value stays.
            if (mCurrentNetMode == NetState.MOBILE_CONNECT || mCurrentNetMode == NetState.WIFI_CONNECT) {
                mPreUsefulNetState = mCurrentNetMode;
            }
            mCurrentNetMode = netState;
        }

    }

    public NetState getPreUsefulNetState() {
        return mPreUsefulNetState;
    }


    public NetState getCurrentNetState() {
        return mCurrentNetMode;
    }

    public boolean getObdConnected() {
        return mObdConnected;
    }

    public void setObdConnected(boolean connected) {
        mObdConnected = connected;
    }

    public int getGpsSatellitesCount() {
        return mGpsSatellitesCount;
    }

    public void setGpsSatellitesCount(int count) {
        mGpsSatellitesCount = count;
    }

    public void setUpgradeDownloadPercent(int percent) {
        this.mUpgradeDownloadPercent = percent;
    }

    public int getUpgradeDownloadPercent() {
        return mUpgradeDownloadPercent;
    }

    public AIObdDrivingStatisticsData getAiObdDrivingStatisticsData() {
        return aiObdDrivingStatisticsData;
    }

    public void setAiObdDrivingStatisticsData(AIObdDrivingStatisticsData aiObdDrivingStatisticsData) {
        this.aiObdDrivingStatisticsData = aiObdDrivingStatisticsData;
    }

    public AIObdHistoryData getAiObdHistoryData() {
        return aiObdHistoryData;
    }

    public void setAiObdHistoryData(AIObdHistoryData aiObdHistoryData) {
        this.aiObdHistoryData = aiObdHistoryData;
    }

    /**
     * Resets the four numeric OBD readings to -1 and clears the error list. mObdConnected and both
     * OBD data objects are left as they are.
     */
    public void initObdData() {
        mAverageOilWear = -1;
        mOilWear = -1;
        mRotateSpeed = -1;
        mObdSpeed = -1f;
        mObdError = null;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show up here.
     */
    public String[] getObdError() {
        return mObdError;
    }

    public void setObdError(String[] error) {
        // Copies the array so later changes to the caller's array do not reach this object. The
        // strings are shared, an empty array is stored as empty, and null clears the list.
        if (error != null) {
            int len = error.length;
            String[] obdError = new String[len];
            System.arraycopy(error, 0, obdError, 0, len);
            this.mObdError = obdError;
        } else {
            this.mObdError = null;
        }
    }

    /**
     * True when any of the four readings is above zero. Right after initObdData all are -1, so it
     * is false. With the rotate speed set to 800 and the others still -1, it is true. A reading of
     * exactly 0 does not count.
     */
    public boolean hasObdDataInfo() {
        return (mObdSpeed > 0 || mRotateSpeed > 0 || mAverageOilWear > 0 || mOilWear > 0);
    }

    public WeatherInfo getWeatherInfo() {
        return mWeatherInfo;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.mWeatherInfo = weatherInfo;
    }

    public void setLimitPlateInfo(CityStatusInfo limitPlateInfo) {
        this.mLimitPlateInfo = limitPlateInfo;
    }

    public CityStatusInfo getLimitPlateInfo() {
        return mLimitPlateInfo;
    }

    public void setBluetoothInputDevBattery(int batteryPercent) {
        mBatteryPrecent = batteryPercent;
    }

    public int getBluetoothInputDevBattery() {
        return mBatteryPrecent;
    }

    public boolean isBluetoothInputDevLowBattery() {
        // Examples: 15 gives true, 20 gives true, 21 gives false, and the unset value
        // Integer.MIN_VALUE gives false.
        return mBatteryPrecent != Integer.MIN_VALUE && mBatteryPrecent <= TIP_LOW_BATTERY_PERCENT;
    }

    public void setFmtxState(boolean enable) {
        mFMTXEnable = enable;
    }

    public boolean isFmtxOpen() {
        return mFMTXEnable;
    }

    public boolean getWifiEnable() {
        // True only when the current state is WIFI_CONNECT; null or any other state gives false.
        return (mCurrentNetMode != null) && mCurrentNetMode == NetState.WIFI_CONNECT;
    }

    public boolean isWakeupOff() {
        return mWakeupOff;
    }

    public void setWakeupOff(boolean mWakeupOff) {
        this.mWakeupOff = mWakeupOff;
    }

    /**
     * Dump State
     */
    @Override
    public String toString() {
        // The error array goes through Arrays.toString so its contents print instead of the array
        // identity; nested objects print through their own toString.
        return "StatusInfo{" +
                "mMaxSpeed=" + mMaxSpeed +
                ", mLimitSpeed=" + mLimitSpeed +
                ", mCurrentSpeed=" + mCurrentSpeed +
                ", mHasMonitorCamera=" + mHasMonitorCamera +
                ", mMonitorCameraDistance=" + mMonitorCameraDistance +
                ", mCompassDirection=" + mCompassDirection +
                ", mLatitude=" + mLatitude +
                ", mLongitue=" + mLongitue +
                ", mDirection=" + mDirection +
                ", mAverageOilWear=" + mAverageOilWear +
                ", mOilWear=" + mOilWear +
                ", mRotateSpeed=" + mRotateSpeed +
                ", mObdSpeed=" + mObdSpeed +
                ", mObdError=" + Arrays.toString(mObdError) +
                ", mObdConnected=" + mObdConnected +
                ", mGpsSatellitesCount=" + mGpsSatellitesCount +
                ", mUpgradeDownloadPercent=" + mUpgradeDownloadPercent +
                ", mIsDeviceConnected=" + mIsDeviceConnected +
                ", mHotpotEnable=" + mHotpotEnable +
                ", mPreUsefulNetState=" + mPreUsefulNetState +
                ", mCurrentNetMode=" + mCurrentNetMode +
                ", mSignalStrength=" + mSignalStrength +
                ", mNetWorkClass=" + mNetWorkClass +
                ", mWifiSignalStrength=" + mWifiSignalStrength +
                ", aiObdDrivingStatisticsData=" + aiObdDrivingStatisticsData +
                ", aiObdHistoryData=" + aiObdHistoryData +
                ", mWeatherInfo=" + mWeatherInfo +
                ", mLimitPlateInfo=" + mLimitPlateInfo +
                ", mBatteryPrecent=" + mBatteryPrecent +
                ", mFMTXEnable=" + mFMTXEnable +
                ", mWakeupOff=" + mWakeupOff +
                ", mBtSpeakerConnected=" + mBtSpeakerConnected +
                '}';
    }

    /**
     * cameraPos is stored by reference and is the one field toString leaves out.
     */
    public AILonlat getCameraPos() {
        return cameraPos;
    }

    public void setCameraPos(AILonlat cameraPos) {
        this.cameraPos = cameraPos;
    }

}
