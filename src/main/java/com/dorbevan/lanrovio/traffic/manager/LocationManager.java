/*
 * Singleton that receives location fixes from GlobalService's location service and spreads them to
 * StatusModel, AiBase and registered LocationListeners. GPS fixes go into a short time-spaced
 * sample window and set the current speed, but only when at least 3 satellites are fixed. Non-GPS
 * fixes zero the speed and empty that window. hasValidSpeed reads the window and latches true once
 * 3 spaced samples all exceed a speed of 1. mLastFixLocation backs the getters, and a second saved
 * fix moves only after travel beyond LOCATION_SAVE_DIST metres.
 */
package com.dorbevan.lanrovio.traffic.manager;

import android.location.Location;

import com.dorbevan.aibase.AiBase;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.config.MirrorConfig;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.model.StatusModel;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.storage.PrefHelper;
import com.dorbevan.core.sp.BasePrefProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 路况请求 定位信息管理
 */

public class LocationManager implements AILocationListener {

    private static final String TAG = "LocationManager";
    /**
     * The window holds at most 3 GPS samples, each more than MAX_LOACTION_DURATION milliseconds
     * (10 s) after the previous one.
     */
    private static final int MAX_LOCATION_COUNT = 3;
    private static final long MAX_LOACTION_DURATION = 10 * 1000;
    public static final int LOCATION_SAVE_DIST = 2000;
    private static volatile LocationManager inst = null;
    /**
     * This is static but reset by the constructor. It is only ever set to true, inside
     * hasValidSpeed.
     */
    private static boolean hasValidSpeed = false;

    private AILocation mLastFixLocation = null;
    /**
     * Unlike mLastFixLocation, this fix is replaced only after the device moves more than
     * LOCATION_SAVE_DIST metres from it.
     */
    private AILocation mSavedFixLocation = null;


    private List<AILocation> locationArrayList = new ArrayList<>();
    private List<LocationListener> mLocationListener = new ArrayList<>();

    public interface LocationListener {

        void onLocationChange(AILocation location);

        void onGpsSatellitesCount(int count);
    }

    public void registerListener(LocationListener locationListener) {
        synchronized (mLocationListener) {
            // Duplicate registrations are ignored, so each listener is notified once per event.
            if (!mLocationListener.contains(locationListener)) {
                mLocationListener.add(locationListener);
            }
        }
    }

    public void unregisterListener(LocationListener locationListener) {
        synchronized (mLocationListener) {
            if (mLocationListener.contains(locationListener)) {
                mLocationListener.remove(locationListener);
            }
        }
    }

    private LocationManager() {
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
     * Written by onSatelliteCountChanged and read by handleGpsLocation to decide whether the GPS
     * speed is published.
     */
    private int fixSat = 0;

    public void requestLocationData() {
        if (GlobalService.getLocationService() != null) {
            GlobalService.getLocationService().requestLocationUpdate("mix", this);
        }
    }

    public void removeLocationUpdate() {
        // Updates are stopped only when at most one listener is registered. With two or more, the
        // service keeps running and only a warning is logged.
        if (mLocationListener.size() <= 1) {
            if (GlobalService.getLocationService() != null) {
                GlobalService.getLocationService().removeLocationUpdate(this);
            }
            AILog.v(TAG, "removeLocationUpdate", LogLevel.RELEASE);
        } else {
            AILog.w(TAG, "more than 1 listener, no removeLocationUpdate. pls unregister first.", LogLevel.RELEASE);
        }
    }

    public PoiInfo getCurrentLocationPoiInfo() {
        PoiInfo poiInfo = null;
        if (mLastFixLocation != null && mLastFixLocation.getLongitude() > 10) {
            poiInfo = new PoiInfo();
            // GPS coordinates go through the query service's translatePoint, and the city comes
            // from the translated point. Other providers keep their raw coordinates and the fix's
            // own city.
            if ("gps".equals(mLastFixLocation.getProvider())) {
                AILonlat aiLonlat = GlobalService.getQueryService()
                        .translatePoint(new AILonlat(mLastFixLocation.getLongitude(), mLastFixLocation.getLatitude()));
                poiInfo.setLongitude(aiLonlat.getLon());
                poiInfo.setLatitude(aiLonlat.getLat());
                poiInfo.setCityName(aiLonlat.getCity());
            } else {
                AILonlat aiLonlat = new AILonlat(mLastFixLocation.getLongitude(), mLastFixLocation.getLatitude());
                poiInfo.setLongitude(aiLonlat.getLon());
                poiInfo.setLatitude(aiLonlat.getLat());
                poiInfo.setCityName(mLastFixLocation.getCity());
            }
        } else {
            // Without a usable live fix, it falls back to the last location stored in preferences.
            // It returns null if nothing is stored or the stored longitude is 10 or less.
            poiInfo = PrefHelper.getLastLocation(TrafficApplicationLogic.getApplication());
            if (poiInfo == null || poiInfo.getLongitude() <= 10) {
                poiInfo = null;
            }
        }
        return poiInfo;
    }

    public boolean hasValidLocation() {
        return mLastFixLocation != null && mLastFixLocation.getLongitude() > 10;
    }

    public float getSpeed() {
        float speed = 0;
        if (mLastFixLocation != null && "gps".equals(mLastFixLocation.getProvider())) {
            // The raw speed is multiplied by 3.6 to get km/h, so 10 becomes 36 before
            // adjustSpeedValue. Unlike handleGpsLocation, this path does not check the satellite
            // count.
            speed = adjustSpeedValue(mLastFixLocation.getSpeed() * 3.6);
        }

        return speed;
    }

    public float getBearing() {
        float bearing = 0;
        if (mLastFixLocation != null && "gps".equals(mLastFixLocation.getProvider())) {
            // The cast truncates to whole degrees, so a bearing of 123.7 is returned as 123.0.
            // Non-GPS fixes give 0.
            bearing = (int) mLastFixLocation.getBearing();
        }

        return bearing;
    }

    @Override
    public void onLocation(AILocation aiLocation) {
        // Null fixes and fixes with longitude 10 or less are dropped completely: no status update,
        // no listener call, no stored fix.
        if (aiLocation != null && aiLocation.getLongitude() > 10) {
            if (AILocation.PRINT_LOG) {
                AILog.d("AILocation", "get location=" + aiLocation.toString());
            }

            if ("gps".equals(aiLocation.getProvider())) {
                handleGpsLocation(aiLocation);
            } else {
                handleNoneGpsLocation(aiLocation);
            }

            // Listeners run before mLastFixLocation is replaced, so getSpeed or getBearing called
            // from a callback still sees the previous fix.
            notifyLocationChange(aiLocation);
            AiBase.getInst().setLatLon(aiLocation.getLatitude(), aiLocation.getLongitude());

            if (mLastFixLocation == null) {
                mLastFixLocation = aiLocation;

                // The first accepted fix also seeds the saved fix, so the distance check below
                // always has a reference point.
                mSavedFixLocation = aiLocation;
            } else {
                mLastFixLocation = aiLocation;
                if (mSavedFixLocation != null) {
                    float[] dist1 = new float[2];
                    Location.distanceBetween(aiLocation.getLatitude(),
                            aiLocation.getLongitude(), mSavedFixLocation.getLatitude(),
                            mSavedFixLocation.getLongitude(), dist1);
                    // With the saved fix at A, a new fix 1500 m away leaves it at A, while one
                    // 2100 m away becomes the new saved fix.
                    if (dist1[0] > LOCATION_SAVE_DIST) {
                        mSavedFixLocation = aiLocation;
                    }
                }
            }
        }
    }

    @Override
    public void onError(int status) {
        AILog.d(TAG, "get status=" + status, LogLevel.RELEASE);
    }

    /**
     * fixSat: 有效卫星数量，不少于3颗时才作为车速输出。
     */
    @Override
    public void onSatelliteCountChanged(int fixNum) {
        AILog.d(TAG, "get satellite=" + fixNum, LogLevel.RELEASE);
        fixSat = fixNum;
        StatusModel.getInstance().setGpsSatellitesCount(fixNum);
        notifyGpsSatellitesCount(fixNum);
        // With fewer than 3 satellites the displayed speed is forced to 0 at once, without waiting
        // for the next fix.
        if (fixSat < 3) {
            StatusModel.getInstance().setCurrentSpeed(0);
        }
    }

    /**
     * 处理gps数据
     */
    private void handleGpsLocation(AILocation aiLocation) {

        //push location
        pushLocation(aiLocation);

        //speed * 3.6为km/h，卫星数量不少于3的时候
        if (fixSat >= 3) {
            // Example: with 5 satellites and a raw speed of 10, 36 km/h goes to adjustSpeedValue
            // before it is published.
            StatusModel.getInstance().setCurrentSpeed(adjustSpeedValue(aiLocation.getSpeed() * 3.6));
        } else {
            StatusModel.getInstance().setCurrentSpeed(0);
        }
        // Position and bearing reach StatusModel only from GPS fixes. Non-GPS fixes update just
        // AiBase and the listeners.
        StatusModel.getInstance().setLocInfo(aiLocation.getLatitude(), aiLocation.getLongitude(), aiLocation.getBearing());
    }

    private void notifyLocationChange(AILocation aiLocation) {
        synchronized (mLocationListener) {
            // Callbacks run on the calling thread while holding the listener lock, so register and
            // unregister block until they finish.
            for (LocationListener locationListener : mLocationListener) {
                locationListener.onLocationChange(aiLocation);
            }
        }
    }

    private void notifyGpsSatellitesCount(int count) {
        synchronized (mLocationListener) {
            for (LocationListener locationListener : mLocationListener) {
                locationListener.onGpsSatellitesCount(count);
            }
        }
    }

    /**
     * 处理非Gps数据
     */
    private void handleNoneGpsLocation(AILocation aiLocation) {
        //速度为零，此时建议无效化前速度数组，确保行驶过程中的正常速度过滤
        StatusModel.getInstance().setCurrentSpeed(0);

        synchronized (locationArrayList) {
            // Emptying the window means hasValidSpeed needs 3 fresh spaced GPS samples again,
            // unless it has already latched true.
            locationArrayList.clear();
        }
    }

    private void pushLocation(AILocation aiLocation) {
        synchronized (locationArrayList) {
            // Example with sample times 0 s, 5 s and 12 s: 0 s starts the window, 5 s is skipped
            // because the gap of 5000 ms is not over 10000 ms, and 12 s is appended.
            if (locationArrayList.size() <= 0) {
                locationArrayList.add(aiLocation);
            } else {
                AILocation last = locationArrayList.get(locationArrayList.size() - 1);
                if (last != null) {
                    /* 当与最后一条数据的时间差大于10秒
                     * 则认为是有效数据，将aiLocation加入locationArrayList列表 */
                    if (Math.abs(aiLocation.getTime() - Math.abs(last.getTime())) > MAX_LOACTION_DURATION) {
                        locationArrayList.add(aiLocation);
                    }
                }
                // Once a fourth sample is appended, the oldest one is removed, which keeps the
                // window at MAX_LOCATION_COUNT.
                if (locationArrayList.size() > MAX_LOCATION_COUNT) {
                    locationArrayList.remove(0);
                }
            }
        }
    }

    public boolean hasValidSpeed() {
        synchronized (locationArrayList) {
            // The result latches: once it is true, the window is not checked again.
            if (!hasValidSpeed) {
                if (locationArrayList.size() < MAX_LOCATION_COUNT)
                    return false;
                int count = 0;
                for (AILocation location : locationArrayList) {
                    // This compares the raw fix speed, before the 3.6 conversion, against 1. All 3
                    // samples must pass.
                    if (location != null && location.getSpeed() > 1) {
                        count++;
                    }
                }
                if (count >= MAX_LOCATION_COUNT) {
                    hasValidSpeed = true;
                }
            }

            return hasValidSpeed;
        }
    }

    private int adjustSpeedValue(double value) {
        // The two stored ratios act as slope (index 0) and offset (index 1) of a linear
        // correction.
        float[] carSpeedRatio = BasePrefProvider.getCarSpeedRatio(TrafficApplicationLogic.getApplication());
        int speed = 0;
        // The correction applies only above 20 km/h while the HUD is connected. For example,
        // ratios [1.1, 2] turn 36 into (int)(1.1 × 36 + 2) = 41. Otherwise the value is just
        // truncated.
        if (value > 20 && MirrorConfig.HUD_CONNECTED) {
            AILog.d(TAG, "adjustSpeedValue traffic ratios[0]:" + carSpeedRatio[0] + ",ratios[1]:" + carSpeedRatio[1]);
            speed = (int) (carSpeedRatio[0] * value + carSpeedRatio[1]);
        } else {
            speed = (int) value;
        }
        return speed;
    }
}
