/*
 * Receives location fixes as an AILocationListener, keeps the newest in currentLocation, and
 * passes each accepted fix on to the AiBase manager, the status broadcaster and every registered
 * LocationCallback. A longitude of 10 or less marks a fix as unusable throughout. GPS fixes feed a
 * short map-converted history and a calibrated speed, while other providers zero the speed and
 * clear that history. Satellite counts arrive separately in onSatelliteCountChanged and gate the
 * speed, so fewer than 3 satellites means a broadcast speed of 0. requestLocationUpdate starts
 * delivery, and getPoiInfo and getSpeed may also fill currentLocation from the location service.
 */
package com.dorbevan.lanrovio.navigation.manager;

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
import com.dorbevan.lanrovio.location.LocationCallback;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.qa.StatusBroadcaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 实现AILocationListener，定义本身的locationListener
 */
public class NaviLocationManager implements AILocationListener {

    public interface NaviLocationListener {
        void onLocationChanged(AILocation location);

        void onStatusChanged(int satelliteCount);
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile NaviLocationManager instance;
    private AILocation currentLocation = null; // 当前定位点
    /**
     * Replaced only when a new fix lies more than 2000 m from it, so small moves leave it in
     * place.
     */
    private AILocation anchorLocation = null; // 锚点位置，移动超过2000米后更新
    // 记录的历史位置点
    private List<AILocation> locationHistory = new ArrayList<AILocation>();
    /**
     * Written only by onSatelliteCountChanged; a GPS fix that arrives before any count sees 0 and
     * broadcasts speed 0.
     */
    private int satelliteCount = 0;

    /**
     * Iterated under its own lock by dispatchLocation and dispatchSatelliteCount, and its size
     * decides whether removeLocationUpdate detaches.
     */
    private List<NaviLocationListener> listeners = new ArrayList<>();
    /**
     * CopyOnWriteArrayList lets notifyLocationListeners walk a snapshot while callbacks are added
     * or removed concurrently.
     */
    private CopyOnWriteArrayList<LocationCallback> locationListeners = new CopyOnWriteArrayList<>();

    private NaviLocationManager() {
    }

    public static NaviLocationManager getInstance() {
        if (instance == null) {
            synchronized (NaviLocationManager.class) {
                if (instance == null) {
                    instance = new NaviLocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求定位更新
     */
    public void requestLocationUpdate() {
        if (GlobalServices.getLocationService() != null) {
            // Registers this object under the "mix" key so fixes arrive in onLocation; if no
            // service exists, nothing happens.
            GlobalServices.getLocationService().dispatch("mix", this);
        }
    }


    /**
     * 移除定位
     */
    public void removeLocationUpdate() {
        // Detaches only when at most one NaviLocationListener is registered; with two or more, the
        // history is kept and updates keep flowing.
        if (listeners.size() <= 1) {
            locationHistory.clear();
            if (GlobalServices.getLocationService() != null) {
                GlobalServices.getLocationService().removeListener(this);
            }
            Logger.debug("LocationManager-Navi", "removeLocationUpdate");
        } else {
            Logger.warn("LocationManager-Navi", "more than 1 listener, no removeLocationUpdate. pls unregister first.");
        }
    }

    /**
     * 通知位置更新
     */
    private void notifyLocationListeners(AILocation location) {
        for (LocationCallback l : locationListeners) {
            if (l != null) {
                l.onLocation(location);
            }
        }
    }

    /**
     * 获得当前定位点
     */
    public AILocation getCurrentLocation() {
        // For a GPS fix the city from the converted coordinate is written into the stored object
        // itself, so the returned object is the one onLocation holds, modified in place.
        if (currentLocation != null && currentLocation.getLongitude() > 10.0) {
            //gps定位，转换坐标
            if ("gps".equals(currentLocation.getProvider())) {
                AILonlat gps_lonlat = new AILonlat(currentLocation.getLongitude(), currentLocation.getLatitude());
                gps_lonlat = GlobalServices.getQueryService().convertLonlat(gps_lonlat);
                currentLocation.setCity(gps_lonlat.getCity());
            }
        }
        return currentLocation;
    }

    /**
     * 获得当前POI点信息，若为空，返回历史点
     */
    public PoiInfo getPoiInfo() {
        PoiInfo lastPoiInfo = null;
        // Fills currentLocation from the service when no fix has arrived yet, so later calls use
        // that value until onLocation replaces it.
        if (currentLocation == null) {
            if (GlobalServices.getLocationService() != null) {
                currentLocation = GlobalServices.getLocationService().getPoiInfo();
            }
        }

        if (currentLocation != null && currentLocation.getLongitude() > 10.0) {
            Logger.log("LocationManager-Navi", "fix location = " + currentLocation.toString(), LogLevel.RELEASE);
            lastPoiInfo = new PoiInfo();
            //gps定位，转换坐标
            if ("gps".equals(currentLocation.getProvider())) {
                AILonlat gps_lonlat = new AILonlat(currentLocation.getLongitude(), currentLocation.getLatitude());
                gps_lonlat = GlobalServices.getQueryService().convertLonlat(gps_lonlat);
                // GPS coordinates are converted before being stored, while non-GPS ones are copied
                // unchanged along with their city.
                lastPoiInfo.setLongitude(gps_lonlat.getLon());
                lastPoiInfo.setLatitude(gps_lonlat.getLat());
                lastPoiInfo.setCityName(gps_lonlat.getCity());
                Logger.log("LocationManager-Navi", "fix gps location = " + gps_lonlat.toString(), LogLevel.RELEASE);
            } else { //非GPS定位，直接使用
                AILonlat map_lonlat = new AILonlat(currentLocation.getLongitude(), currentLocation.getLatitude());
                lastPoiInfo.setLongitude(map_lonlat.getLon());
                lastPoiInfo.setLatitude(map_lonlat.getLat());
                lastPoiInfo.setCityName(currentLocation.getCity());
                Logger.log("LocationManager-Navi", "fix network location = " + map_lonlat.toString(), LogLevel.RELEASE);
            }
        } else {  //没有最新定位？使用上次记录位置
            // Falls back to the saved last location; one with longitude 10 or less is dropped, so
            // null means no usable position.
            lastPoiInfo = NaviPrefHelper.getLastLocation(NaviApplication.getMaApplication());
            if (lastPoiInfo != null && lastPoiInfo.getLongitude() <= 10.0) {
                lastPoiInfo = null;
            }
        }
        return lastPoiInfo;
    }


    /**
     * 获取当前速度
     */
    public float getSpeed() {
        float speed = 0.0f;
        if (currentLocation == null) {
            if (GlobalServices.getLocationService() != null) {
                currentLocation = GlobalServices.getLocationService().getPoiInfo();
            }
        }
        if (currentLocation != null) {
            // Only GPS fixes yield speed; m/s times 3.6 gives km/h, so 10 m/s becomes 36 before
            // calibrateSpeed.
            if ("gps".equals(currentLocation.getProvider())) {
                speed = calibrateSpeed(currentLocation.getSpeed() * 3.6);
            }
        }
        return speed;
    }

    @Override
    public void onLocation(AILocation location) {
        // Null fixes and those with longitude 10 or less are dropped without updating anything or
        // notifying anyone.
        if (location != null && location.getLongitude() > 10.0) {
            if (AILocation.PRINT_LOG) {
                Logger.log("LocationManager-Navi", "get location=" + location.toString());
            }
            //如果是GPS定位，记录下来
            if ("gps".equals(location.getProvider())) {
                handleGpsLocation(location);
            } else {
                handleNetworkLocation(location);
            }
            //设置AiBase使用的定位
            AiBaseManager.getInstance().setLocation(location.getLatitude(), location.getLongitude());

            //记录当前定位点
            if (currentLocation == null) {
                // The first accepted fix seeds both the current point and the anchor.
                currentLocation = location;
                anchorLocation = location;
            } else {
                currentLocation = location;
                if (anchorLocation != null) {
                    float[] results = new float[2];
                    // results[0] holds the distance in metres; an anchor 2500 m away is replaced,
                    // one 1500 m away is kept.
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), anchorLocation.getLatitude(), anchorLocation.getLongitude(), results);
                    float distance = results[0];
                    if (distance > 2000.0F) {
                        anchorLocation = location;
                    }
                }
            }
            // Callbacks run after currentLocation is updated, so getCurrentLocation called from
            // them returns this fix.
            notifyLocationListeners(location);
        }
    }

    /**
     * 添加历史位置点
     */
    private void addToHistory(AILocation location) {
        synchronized (locationHistory) {
            // An empty history takes the first point right away, converted to map coordinates, and
            // skips the size check.
            if (locationHistory.size() <= 0) {
                AILonlat map_lonlat = new AILonlat(location.getLongitude(), location.getLatitude());
                map_lonlat = GlobalServices.getQueryService().convertLonlat(map_lonlat);

                AILocation mapLocation = new AILocation(location.getProvider());
                mapLocation.setTime(location.getTime());
                mapLocation.setLongitude(map_lonlat.getLon());
                mapLocation.setLatitude(map_lonlat.getLat());
                locationHistory.add(mapLocation);
                return;
            }

            AILocation lastLocation = locationHistory.get(locationHistory.size() - 1);
            if (lastLocation != null) {
                // A point is added only when more than 5000 ms have passed; with the last point at
                // 10000, a fix at 16000 is added and one at 14000 is skipped.
                if (Math.abs(location.getTime() - Math.abs(lastLocation.getTime())) > 5 * 1000) {
                    AILonlat map_lonlat = new AILonlat(location.getLongitude(), location.getLatitude());
                    map_lonlat = GlobalServices.getQueryService().convertLonlat(map_lonlat);

                    AILocation mapLocation = new AILocation(location.getProvider());
                    mapLocation.setTime(location.getTime());
                    mapLocation.setLongitude(map_lonlat.getLon());
                    mapLocation.setLatitude(map_lonlat.getLat());
                    locationHistory.add(mapLocation);
                }
            }

            //历史记录点数大于一定数量，删除最先加入的
            if (locationHistory.size() > 3) {
                // Keeps at most 3 points; adding a fourth removes the oldest.
                locationHistory.remove(0);
            }
        }
    }

    /**
     * 获取位置点历史信息
     */
    public List<AILocation> getLocationHistory() {
        synchronized (locationHistory) {
            // Returns the live list rather than a copy, so later addToHistory calls change what
            // the caller holds.
            return locationHistory;
        }
    }

    @Override
    public void onError(int status) {
        Logger.log("LocationManager-Navi", "get status=" + status, LogLevel.RELEASE);
    }

    @Override
    public void onSatelliteCountChanged(int count) {
        Logger.log("LocationManager-Navi", "get satellite=" + count, LogLevel.RELEASE);
        this.satelliteCount = count;
        StatusBroadcaster.getInstance().updateGpsSatellites(count);
        dispatchSatelliteCount(count);
		// 卫星数量少于3个时，速度置0
		if (satelliteCount < 3) {
			StatusBroadcaster.getInstance().updateCurrentSpeed(0);
        }

    }

    /**
     * 处理GPS定位
     */
    private void handleGpsLocation(AILocation location) {
        addToHistory(location);

        // Same 3-satellite threshold as onSatelliteCountChanged, so both paths agree on when speed
        // is forced to 0.
        if (satelliteCount >= 3) {
            StatusBroadcaster.getInstance().updateCurrentSpeed(calibrateSpeed(location.getSpeed() * 3.6d));
        } else {
            StatusBroadcaster.getInstance().updateCurrentSpeed(0);
        }

        StatusBroadcaster.getInstance().updateLocation(location.getLatitude(), location.getLongitude(), location.getBearing());
        StatusBroadcaster.getInstance().updateGpsSatellites(satelliteCount);

        // NaviLocationListener objects get only GPS fixes, while LocationCallback objects get
        // every accepted fix.
        dispatchLocation(location);
    }

    private void dispatchLocation(AILocation location) {
        synchronized (listeners) {
            for (NaviLocationListener locationListener : listeners) {
                locationListener.onLocationChanged(location);
            }
        }
    }

    private void dispatchSatelliteCount(int satelliteCount) {
        synchronized (listeners) {
            for (NaviLocationListener locationListener : listeners) {
                locationListener.onStatusChanged(satelliteCount);
            }
        }
    }

    /**
     * 处理网络定位
     */
    private void handleNetworkLocation(AILocation location) {
        StatusBroadcaster.getInstance().updateCurrentSpeed(0);

        synchronized (locationHistory) {
            // Clearing on a non-GPS fix means the history holds only consecutive GPS points.
            locationHistory.clear();
        }
    }

    public static int calibrateSpeed(double speed) {
        float[] speedRatios = BasePrefProvider.getCarSpeedRatios(NaviApplication.getMaApplication());
        // Above 20 with the feature switch on, the speed becomes ratio[0] times speed plus
        // ratio[1]; ratios 1.1 and 2 turn 36 into 41.6, then 41 after the cast. Otherwise the raw
        // value is truncated, so 19.9 gives 19.
        return (int) (speed > 20 && FeatureSwitch.enabled ? (speedRatios[0] * speed + speedRatios[1]) : speed);
    }

}
