/*
 * Receives location fixes and satellite counts from the location service, keeps the latest usable
 * fix and shares it with the rest of the app. onLocationChange drops fixes with longitude at or
 * below 10 and sends GPS fixes into speed, status and logging updates. It saves the position on
 * the first fix and again after each move of more than LOCATION_SAVE_DIST metres, then notifies
 * registered listeners. The satellite count from onFixSatellitesNumChange controls speed: below
 * three, the reported speed is zero. When no live fix exists, getCurrentLocationPoiInfo falls back
 * to the saved position.
 */
package com.dorbevan.lanrovio.manager;

import android.location.Location;
import android.os.Bundle;

import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.Utils;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.config.MirrorConfig;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.lanrovio.MainApplication;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.location.LocationUpdateListener;
import com.dorbevan.lanrovio.model.StatusModel;
import com.dorbevan.lanrovio.navigation.storage.PrefHelper;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.log.driving.DrivingPositionLogBody;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 位置信息管理器
 * 外部只能通过 getInstance()方法调用管理类
 */
public class LocationManager implements AILocationListener {
    private static final String TAG = "LocationManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile LocationManager inst = null;
    /**
     * A static latch that hasValidSpeed sets once three recent samples are moving; only the
     * constructor resets it.
     */
    private static boolean hasValidSpeed = false;
    /**
     * The satellite count last reported; speed is trusted only at three or more.
     */
    private int fixSat = 0;
    public static final int LOCATION_SAVE_DIST = 2000;//单位米

    /**
     * Holds up to MAX_LOCATION_COUNT GPS samples spaced more than MAX_LOACTION_DURATION (10 s)
     * apart, guarded by synchronizing on the list itself.
     */
    private List<AILocation> locationArrayList = new ArrayList<>();

    private static final int MAX_LOCATION_COUNT = 3;
    private static final long MAX_LOACTION_DURATION = 10 * 1000;

    /**
     * The latest accepted fix from any provider. mSavedFixLocation is the fix last written to
     * preferences and is the reference point for the 2000 m check.
     */
    private AILocation mLastFixLocation = null;
    private AILocation mSavedFixLocation = null;
    private static final int MAX_COUNT = 5;
    /**
     * A countdown to the next position log, so that only every MAX_COUNT-th GPS fix is logged.
     */
    private int recordCount = MAX_COUNT;

    private boolean isDay = true;
    private long lastSystemTime = 0;
    private static final long SYSTME_TIME_DURATION = 180000;//3分钟；

    private LocationManager() {
        isDay = Utils.isDay();
        hasValidSpeed = false;
    }

    public static LocationManager getInstance() {
        if (inst == null) {
            synchronized (LocationManager.class) {
                if (inst == null) {
                    inst = new LocationManager();
                }
            }
        }
        return inst;
    }


    /**
     * 请求位置更新
     */
    public void requestLocationData() {
        if (GlobalService.getLocationService() != null) {
            // "mix" is the provider mode requested; nothing happens while the location service is
            // null.
            GlobalService.getLocationService().requestLocationUpdate("mix", this);
        }
    }

    /**
     * 移除位置更新
     */
    public void removeLocationUpdate() {
        if (GlobalService.getLocationService() != null) {
            GlobalService.getLocationService().removeLocationUpdate(this);
        }
        // Saving after unregistering keeps the last position available to
        // getCurrentLocationPoiInfo when no live fix exists.
        saveLatestLocaiton();
        AILog.v(TAG, "removeLocationUpdate");
    }

    /**
     * Copy-on-write, so notifyLocatioUpdate iterates a snapshot and a listener can register or
     * unregister from inside its callback.
     */
    private CopyOnWriteArrayList<LocationUpdateListener> mLocationUpdateListeners = new CopyOnWriteArrayList<>();

    public void registerLocationUpdateListener(LocationUpdateListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified once per fix no
        // matter how often it registers.
        if (null != listener && !mLocationUpdateListeners.contains(listener)) {
            mLocationUpdateListeners.add(listener);
        }
    }

    public void unregisterLocationUpdateListener(LocationUpdateListener listener) {
        if (null != listener && mLocationUpdateListeners.contains(listener)) {
            mLocationUpdateListeners.remove(listener);
        }
    }

    /**
     * 通知位置信息更新
     */
    private void notifyLocatioUpdate(AILocation location) {
        for (LocationUpdateListener locationUpdateListener : mLocationUpdateListeners) {
            if (null != locationUpdateListener) {
                locationUpdateListener.onLocationChange(location);
            }
        }
    }

    /**
     * 获取hud界面需要用到gps信息，若没有gps信息，则使用上一次的gps信息，若上一次没有gps信息，则没有gps信息
     *
     * @return
     */
    public PoiInfo getCurrentLocationPoiInfo() {
        PoiInfo poiInfo = null;
        if (null != mLastFixLocation && mLastFixLocation.getLongitude() > 10.0) {//大于经度10作为有gps信号的标志;
            poiInfo = new PoiInfo();
            // GPS coordinates go through the query service's translatePoint, which also supplies
            // the city. Other providers' coordinates are used as they are, with the fix's own
            // city.
            if ("gps".equals(mLastFixLocation.getProvider())) {
                AILonlat lonLat = GlobalService.getQueryService().translatePoint(new AILonlat(mLastFixLocation.getLongitude(), mLastFixLocation.getLatitude()));
                poiInfo.setLongitude(lonLat.getLon());
                poiInfo.setLatitude(lonLat.getLat());
                poiInfo.setCityName(lonLat.getCity());
            } else {
                AILonlat lonLat = new AILonlat(mLastFixLocation.getLongitude(), mLastFixLocation.getLatitude());
                poiInfo.setLongitude(lonLat.getLon());
                poiInfo.setLatitude(lonLat.getLat());
                poiInfo.setCityName(mLastFixLocation.getCity());
            }
        } else {
            // Without a live fix, the saved position is used, but only if it also passes the
            // longitude check.
            poiInfo = PrefHelper.getLatestFixLocation(MainApplication.getMaApplication());
            if (null == poiInfo || poiInfo.getLongitude() <= 10.0) {
                poiInfo = null;
            }
        }
        return poiInfo;
    }

    public boolean hasValidLocation() {
        boolean hasValid = false;

        if (null != mLastFixLocation && mLastFixLocation.getLongitude() > 10.0) {
            hasValid = true;
        }
        return hasValid;
    }

    /**
     * 返回最后一个gps坐标点
     *
     * @return
     */
    public AILonlat getFixGpsPoint() {
        AILonlat gps = null;
        // Unlike hasValidLocation, this also requires the fix to come from GPS; the coordinates
        // are returned untranslated.
        if (null != mLastFixLocation && mLastFixLocation.getLongitude() > 10.0 && "gps".equals(mLastFixLocation.getProvider())) {
            gps = new AILonlat(mLastFixLocation.getLongitude(), mLastFixLocation.getLatitude());
        }
        return gps;
    }

    public void saveLatestLocaiton() {
        // With no live fix, this reads back the stored position and writes it again unchanged.
        PoiInfo lonlat = getCurrentLocationPoiInfo();
        if (null != lonlat) {
            PrefHelper.saveLatestFixLocation(MainApplication.getMaApplication(), lonlat);
        }
    }

    /**
     * 获取当前速度
     *
     * @return
     */
    public float getSpeed() {
        float speed = 0;
        if (fixSat >= 3) {
            if (mLastFixLocation != null && "gps".equals(mLastFixLocation.getProvider())) {
                // The raw speed is multiplied by 3.6 (10 gives 36 km/h) and then passed through
                // adjustSpeedValue.
                speed = adjustSpeedValue(mLastFixLocation.getSpeed() * 3.6);
            }
        }
        return speed;
    }

    /**
     * 获取车头方向朝向
     *
     * @return
     */
    public float getBearing() {
        if (mLastFixLocation != null && "gps".equals(mLastFixLocation.getProvider())) {
            // The cast truncates the bearing, so 87.9 is returned as 87.0.
            return (int) mLastFixLocation.getBearing();
        } else {
            return 0;
        }
    }


    /**
     * 推入gps位置信息
     *
     * @param aiLocation
     */
    private void pushLocation(AILocation aiLocation) {
        synchronized (locationArrayList) {
            // The first sample always goes in. A later one goes in only if its time differs from
            // the newest stored sample by more than 10 s, and the oldest sample is then dropped
            // once there are more than three.
            if (locationArrayList.size() <= 0) {
                locationArrayList.add(aiLocation);
            } else {
                AILocation lastLocation = locationArrayList.get(locationArrayList.size() - 1);
                long lastLocationTime = 0;
                if (null != lastLocation) {
                    lastLocationTime = lastLocation.getTime();
                }
                long currentTime = aiLocation.getTime();
                if (null != lastLocation && Math.abs(currentTime - Math.abs(lastLocationTime)) > MAX_LOACTION_DURATION) {
                    locationArrayList.add(aiLocation);
                }
                if (locationArrayList.size() > MAX_LOCATION_COUNT) {
                    locationArrayList.remove(0);
                }
            }
        }
    }

    /**
     * 最近记录的3个位置中速度>1的数量达到3
     *
     * @return
     */
    public boolean hasValidSpeed() {
        synchronized (locationArrayList) {
            // Once true, the result never changes back, even if the car later stops.
            if (hasValidSpeed) {
                return true;
            }
            // Fewer than three samples can never qualify; because the list holds at most three,
            // every stored sample needs a raw speed above 1.
            if (locationArrayList.size() < 3) {
                return false;
            }
            int validCount = 0;
            for (AILocation aiLocation : locationArrayList) {
                if (null != aiLocation && aiLocation.getSpeed() > 1) {
                    validCount++;
                }
            }
            if (validCount >= MAX_LOCATION_COUNT) {
                hasValidSpeed = true;
            }
            return hasValidSpeed;
        }
    }

    @Override
    public void onLocationChange(AILocation location) {
        if (location != null && location.getLongitude() > 10.0) {
            if (AILocation.PRINT_LOG)
                AILog.d("AILocation", "get location=" + location.toString());

            if ("gps".equals(location.getProvider())) {
                handleGpsLocation(location);
            } else {
                handleNoneGpsLocation(location);
            }
            AiBase.getInst().setLatLon(location.getLatitude(), location.getLongitude());
            if (mLastFixLocation == null) {
                // mLastFixLocation is set before saving because saveLatestLocaiton reads it
                // through getCurrentLocationPoiInfo.
                mLastFixLocation = location;
                saveLatestLocaiton();//第一次定位成功时就保存位置;
                mSavedFixLocation = location;
            } else {
                mLastFixLocation = location;
                if (null != mSavedFixLocation) {
                    float[] results = new float[2];
                    // distanceBetween writes the distance in metres into results[0]; a move of
                    // 2500 m is over 2000, so the saved reference moves to this fix.
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), mSavedFixLocation.getLatitude(), mSavedFixLocation.getLongitude(), results);
                    if (results[0] > LOCATION_SAVE_DIST) {//距离上次保存的位置超过2公里时，保存一次位置信息;
                        mSavedFixLocation = location;
                        saveLatestLocaiton();
                    }
                }
            }
            // Listeners run last, after the status model and the stored fix are updated, so they
            // see the new state.
            notifyLocatioUpdate(location);
        }
    }

    public AILocation getLastFixLocation() {
        return mLastFixLocation;
    }

    @Override
    public void onStatusChange(int status) {
        AILog.d(TAG, "get status=" + status, LogLevel.RELEASE);
    }

    @Override
    public void onFixSatellitesNumChange(int fixNum) {
        AILog.d(TAG, "get satellite=" + fixNum, LogLevel.RELEASE);
        // The count is stored first so that getSpeed and handleGpsLocation use it, and is then
        // broadcast under the key "satellite".
        fixSat = fixNum;
        StatusModel.getInstance().setGpsSatellitesCount(fixNum);
        Bundle bundle = new Bundle();
        bundle.putInt("satellite", fixNum);
        GlobalService.getDataService().send("com.observer.action.GPS_SATELLITESCOUNT_CHANGED", bundle, true);

        if (fixSat < 3) {
            StatusModel.getInstance().setCurrentSpeed(0);
        }
    }

    private void addPosLog(AILocation location) {
        // recordCount starts at 5, so the first log is written on the fifth GPS fix and then on
        // every fifth one after it.
        recordCount--;
        if (recordCount <= 0) {
            recordCount = MAX_COUNT;
            DrivingPositionLogBody body = new DrivingPositionLogBody(MainApplication.getMaApplication());

            // Coordinates are stored as millionths of a degree, so 116.397128 becomes 116397128.
            // Altitude, accuracy and bearing are truncated to short, and speed is stored in km/h.
            body.longitude = (int) (location.getLongitude() * 1000000);
            body.latitude = (int) (location.getLatitude() * 1000000);
            body.altitude = (short) location.getAltitude();
            body.accuracy = (short) location.getAccuracy();
            body.bearing = (short) location.getBearing();
            body.speed = (short) (location.getSpeed() * 3.6);
            body.time = location.getTime();

            Bundle bundle = new Bundle();
            bundle.putParcelable("ai_data", body);
            GlobalService.getLogService().addLogAsyn(bundle);
        }
    }

    /**
     * 处理gps状态,提供合理的纠正范围;
     *
     * @param location
     */
    private void handleGpsLocation(AILocation location) {
        pushLocation(location);
        addPosLog(location);
        // With fewer than three satellites, the speed is forced to 0 instead of being trusted.
        if (fixSat >= 3) {
            StatusModel.getInstance().setCurrentSpeed(adjustSpeedValue(location.getSpeed() * 3.6));
        } else {
            StatusModel.getInstance().setCurrentSpeed(0);
        }
        StatusModel.getInstance().setLocInfo(location.getLatitude(), location.getLongitude(), location.getBearing());
        boolean isDay = Utils.isDay();
        if (isDay != this.isDay) {
            this.isDay = isDay;
        }

    }

    /**
     * 处理其他位置信息
     *
     * @param location
     */
    private void handleNoneGpsLocation(AILocation location) {
        // Non-GPS fixes give no speed here, so the status speed is set to zero.
        int speed = 0;
        StatusModel.getInstance().setCurrentSpeed(speed);
    }

    /**
     * 检测系统时间和GPS时间是否相符合
     *
     * @param location
     * @return -1 gps没有时间 ； 0 正确 ；1 不正确；
     */
    private int doCheckSystemTime(AILocation location) {
        // A time under 1000 ms counts as no GPS time. Otherwise only the date and hour of day are
        // compared: system 10:15 and GPS 13:50 on the same date differ by 3 hours and return 0,
        // while any date mismatch returns 1.
        int rc = -1;
        if (location != null) {
            long gpstime = location.getTime();
            if (gpstime < 1000) {
                rc = -1;
            } else {
                Calendar calendar = Calendar.getInstance();
                int sys_year = calendar.get(Calendar.YEAR);
                int sys_month = calendar.get(Calendar.MONTH) + 1;
                int sys_day = calendar.get(Calendar.DAY_OF_MONTH);
                int sys_hour = calendar.get(Calendar.HOUR_OF_DAY);

                calendar.setTime(new Date(gpstime));
                int gps_year = calendar.get(Calendar.YEAR);
                int gps_month = calendar.get(Calendar.MONTH) + 1;
                int gps_day = calendar.get(Calendar.DAY_OF_MONTH);
                int gps_hour = calendar.get(Calendar.HOUR_OF_DAY);

                int diff_hour = Math.abs(gps_hour - sys_hour);

                rc = (sys_year == gps_year && sys_month == gps_month && sys_day == gps_day && diff_hour < 4 ? 0 : 1);
            }
        }
        return rc;
    }

    /**
     * 对数据进行矫正
     *
     * @param speedKmh
     * @return
     */
    private int adjustSpeedValue(double speedKmh) {
        // Calibration applies only above 20 km/h while a HUD is connected: with ratios 1.05 and 2,
        // 30 km/h becomes (int)(31.5 + 2) = 33. Otherwise the km/h value is only truncated.
        float[] speedData = BasePrefProvider.getCarSpeedRatio(MainApplicationLogic.getApplication());
        int carSpeedMain = (int) speedKmh;
        if (speedKmh > 20 && MirrorConfig.HUD_CONNECTED) {
            AILog.d(TAG, "adjustSpeedValue main ratios[0]:" + speedData[0] + ",ratios[1]:" + speedData[1]);
            carSpeedMain = (int) (speedData[0] * speedKmh + speedData[1]);
        }
        return carSpeedMain;
    }

}
