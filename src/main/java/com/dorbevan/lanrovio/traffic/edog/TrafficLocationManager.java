/*
 * Receives raw location fixes and turns them into traffic state: it drops fixes whose longitude is
 * 10 or less, handles GPS and non-GPS fixes differently, and pushes speed, position and satellite
 * count to StatusBroadcaster. Every accepted fix is then forwarded to each entry in listeners and
 * saved as lastLocation. An anchor fix moves once the car is more than 2000 m from it. GPS fixes
 * taken at least 10 s apart fill a three-slot buffer that isMoving reads, together with a static
 * moving flag that recordSample clears.
 */
package com.dorbevan.lanrovio.traffic.edog;

import android.location.Location;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.qa.StatusBroadcaster;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.prefs.TrafficPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * TrafficLocationManager，电子狗GPS信号处理核心类
 */
public class TrafficLocationManager implements AILocationListener {
    private static final String TAG = "LocationManager-Traffic";
    private static volatile TrafficLocationManager instance = null;
    /**
     * Last accepted fix. It is updated only after the handlers and listeners have run, so during
     * dispatch getSpeedKmh and getCurrentPoi still see the previous fix.
     */
    private AILocation lastLocation;
    private AILocation anchorLocation; //参考定位，与当前定位相距超过2000米时更新

    /**
     * Set to true only in isMoving and back to false only in recordSample, when a GPS fix is at or
     * below 1 m/s.
     */
    private static boolean moving;
    /**
     * Holds up to three GPS samples at least 10 s apart, oldest first. A non-GPS fix empties it.
     * Access is guarded by the list's own monitor.
     */
    private List<AILocation> recentLocations; // 保存最近3次定位信息
    private List<TrafficLocationListener> listeners;
    /**
     * Latest satellite count. Below 3, the broadcast speed is forced to 0.
     */
    private int satellites;

    private TrafficLocationManager() {
        lastLocation = null;
        anchorLocation = null;
        recentLocations = new ArrayList<AILocation>();
        listeners = new ArrayList<TrafficLocationManager.TrafficLocationListener>();
        satellites = 0;
        moving = false;
    }

    public static TrafficLocationManager getInstance() {
        if (instance == null) {
            synchronized (TrafficLocationManager.class) {
                if (instance == null) {
                    instance = new TrafficLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Detaches from the location service only with zero or one listener. With two or more it just
     * logs a warning and keeps receiving fixes.
     */
    public void stopLocationUpdates() {
        if (listeners.size() <= 1) {
            if (null != GlobalServices.getLocationService()) {
                GlobalServices.getLocationService().removeListener(this);
            }
            Logger.debug(TAG, "removeLocationUpdate", LogLevel.RELEASE);
        } else {
            Logger.warn(TAG, "more than 1 listener, no removeLocationUpdate. pls unregister first.", LogLevel.RELEASE);
        }
    }

    /**
     * A missing or invalid current fix falls back to the stored last location, and that fallback
     * is also rejected when its longitude is 10 or less. GPS coordinates go through the query
     * service's conversion and take their city from the conversion result, while other providers
     * are used as-is with the fix's own city.
     */
    public PoiInfo getCurrentPoi() {
        if (lastLocation == null || lastLocation.getLongitude() <= 10) {// 10 not in china
            PoiInfo poi = TrafficPrefs.getLastLocation(TrafficApplicationLogic.getApplication());
            if (poi == null) {
                return null;
            }
            if (poi.getLongitude() <= 10) {
                return null;
            }
            return poi;
        }
        PoiInfo poi = new PoiInfo();
        AILonlat lonlat;
        if ("gps".equals(lastLocation.getProvider())) {
            lonlat = new AILonlat(lastLocation.getLongitude(), lastLocation.getLatitude());
            lonlat = GlobalServices.getQueryService().convertLonlat(lonlat);
            poi.setLongitude(lonlat.getLon());
            poi.setLatitude(lonlat.getLat());
            poi.setCityName(lonlat.getCity());
        } else {
            lonlat = new AILonlat(lastLocation.getLongitude(), lastLocation.getLatitude());
            poi.setLongitude(lonlat.getLon());
            poi.setLatitude(lonlat.getLat());
            poi.setCityName(lastLocation.getCity());
        }
        return poi;
    }

    public float getSpeedKmh() {
        if (lastLocation != null && "gps".equals(lastLocation.getProvider())) {
            // Example: 10 m/s becomes 36 km/h, which is above 20, so the ratio correction applies
            // when the feature switch is on. The int result is returned as a float.
            return adjustSpeed(lastLocation.getSpeed() * 3.6); // 1 m/s = 3.6 km/h
        }
        return 0f;
    }

    public float getBearing() {
        if (lastLocation != null && "gps".equals(lastLocation.getProvider())) {
            // The bearing is truncated to whole degrees before being widened back to float.
            return (int) lastLocation.getBearing();
        }
        return 0f;
    }

    /*** start AILocationListener interface override methods ***/

    @Override
    public void onLocation(AILocation location) {
        if (location == null || location.getLongitude() <= 10) {// 10 not in china
            return;
        }

        if (AILocation.PRINT_LOG) {
            Logger.log(TAG, "get location=" + location.toString());
        }

        // The order matters: broadcast state first, then listeners, then AiBaseManager, and only
        // then lastLocation and the anchor.
        if ("gps".equals(location.getProvider())) {
            handleGpsLocation(location);
        } else {
            handleNonGpsLocation(location);
        }
        dispatchLocation(location);

        AiBaseManager.getInstance().setLocation(location.getLatitude(), location.getLongitude());
        // The first accepted fix seeds both lastLocation and the anchor, so later fixes always
        // have an anchor to measure from.
        if (lastLocation == null) {
            lastLocation = location;
            anchorLocation = location;
        } else {
            lastLocation = location;
            //只有二次进入时才算距离
            if (null != anchorLocation) {
                float[] distance = new float[2];
                // distanceBetween writes the distance in metres into distance[0], and only that
                // slot is read. A fix 2500 m from the anchor becomes the new anchor, while one
                // 1500 m away leaves it.
                Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), anchorLocation.getLatitude(), anchorLocation.getLongitude(), distance);
                if (distance[0] > 2000) {
                    anchorLocation = lastLocation;
                }
            }
        }
    }

    @Override
    public void onError(int status) {
        Logger.log(TAG, "get status=" + status, LogLevel.RELEASE);
    }

    @Override
    public void onSatelliteCountChanged(int satellite) {
        Logger.log(TAG, "get satellite=" + satellite, LogLevel.RELEASE);

        satellites = satellite;
        StatusBroadcaster.getInstance().updateGpsSatellites(satellite);
        dispatchSatellite(satellite);
        // Together with the check in handleGpsLocation, this keeps the shown speed at 0 until at
        // least 3 satellites are reported.
        if (satellites < 3) {
            StatusBroadcaster.getInstance().updateCurrentSpeed(0);
        }
    }

    /*** end AILocationListener interface override methods ***/

    private void handleGpsLocation(AILocation location) {
        // The sample is recorded before the speed is broadcast. It is recorded even when too few
        // satellites make the broadcast speed 0.
        recordSample(location);

        if (satellites >= 3) {
            // Example: 8 m/s is 28.8 km/h, which adjustSpeed turns into the corrected value or,
            // with the switch off, 28.
            StatusBroadcaster.getInstance().updateCurrentSpeed(adjustSpeed(location.getSpeed() * 3.6));
        } else {
            StatusBroadcaster.getInstance().updateCurrentSpeed(0);
        }
        StatusBroadcaster.getInstance().updateLocation(location.getLatitude(), location.getLongitude(), location.getBearing());
    }

    private void dispatchLocation(AILocation location) {
        // Callbacks run while holding the lock on a plain ArrayList, so a listener must not add or
        // remove listeners from inside its callback, or the iteration throws.
        synchronized (listeners) {
            for (TrafficLocationListener listener : listeners) {
                listener.onLocationChanged(location);
            }
        }
    }

    private void dispatchSatellite(int satellite) {
        synchronized (listeners) {
            for (TrafficLocationListener listener : listeners) {
                listener.onStatusChanged(satellite);
            }
        }
    }

    private void handleNonGpsLocation(AILocation location) {
        StatusBroadcaster.getInstance().updateCurrentSpeed(0);
        // Clearing the buffer means that, unless moving is already true, isMoving needs three
        // fresh GPS samples again.
        synchronized (recentLocations) {
            recentLocations.clear();
        }
    }

    /**
     * 记录最近3次采样
     *
     * @param location 位置
     */
    private void recordSample(AILocation location) {
        synchronized (recentLocations) {
            // A slow fix clears moving even when it is too soon after the last sample to be
            // stored.
            if (location.getSpeed() <= 1) {
                moving = false;
            }
            if (recentLocations.size() <= 0) {
                recentLocations.add(location);
                return;
            }

            // 临近两次采样时间
            AILocation last = recentLocations.get(recentLocations.size() - 1);
            if (last != null) {
                // Only fixes more than 10 s after the newest stored sample are added. With a
                // sample at 0 s, a fix at 8 s is dropped and one at 12 s is stored.
                long delta = Math.abs(location.getTime() - Math.abs(last.getTime())); // ms
                if (delta > 10 * 1000) { // sample once every 10 seconds
                    recentLocations.add(location);
                }
            }

            // control sample size
            if (recentLocations.size() > 3) {
                // Drops the oldest sample so at most three remain.
                recentLocations.remove(0);
            }
        }
    }

    /**
     * 根据最近3次定位的速度判断车是否在前进
     *
     * @return yes?no
     */
    public boolean isMoving() {
        synchronized (recentLocations) {
            // moving is static and set only to true here. Once three fast samples are seen,
            // isMoving returns true until a GPS fix at or below 1 m/s clears it in recordSample.
            if (moving) {
                return true;
            }

            // A buffer that is not yet full never reports movement, so at least about 20 s of GPS
            // fixes are needed first.
            if (recentLocations.size() < 3) {
                return false;
            }

            int count = 0;

            for (AILocation p : recentLocations) {
                if (p != null) {
                    if (p.getSpeed() > 1) { // 1m/s = (3.6)km/h
                        count++;
                    }
                }
            }

            // all 3 samples over 1m/s, we think the car is moving
            if (count >= 3) {
                moving = true;
            }

            return moving;
        }
    }

    /**
     * onLocationChanged gets every accepted fix from either provider, and onStatusChanged gets
     * every satellite count.
     */
    public interface TrafficLocationListener {
        void onLocationChanged(AILocation loc);

        void onStatusChanged(int satellite);
    }

    private int adjustSpeed(double rawSpeed) {
        // Unlike the copy in EdogTrafficManager, this reads the ratios on every call, even when
        // they go unused. With ratios {1.1, 0}, 36 km/h gives 39, and 18 km/h stays 18.
        float[] ratios = BasePrefProvider.getCarSpeedRatios(TrafficApplicationLogic.getApplication());
        if (rawSpeed > 20 && FeatureSwitch.enabled) {
            Logger.log(TAG, "adjustSpeedValue " +
                    "traffic ratios[0]:" + ratios[0] + ",ratios[1]:" + ratios[1]);
            return (int) (rawSpeed * ratios[0] + ratios[1]);
        } else {
            return (int) rawSpeed;
        }
    }
}
