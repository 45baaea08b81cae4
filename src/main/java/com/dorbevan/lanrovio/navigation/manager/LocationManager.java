/*
 * A singleton receives fixes from the platform location service as an AILocationListener and drops
 * any fix whose longitude is 10 or less. It keeps the latest accepted fix, and a second fix that
 * moves only after the device has travelled more than 2000 metres. GPS fixes also update
 * StatusModel, feed a short list of points passed through the query service's translatePoint, and
 * go to LocationListener instances. Every accepted fix goes to LocationUpdateListener instances.
 * Callers start updates with requestLocationData and stop them with removeLocationUpdate, and the
 * getters derive POI info, coordinates, speed and bearing from the latest fix.
 */
package com.dorbevan.lanrovio.navigation.manager;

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
import com.dorbevan.lanrovio.location.LocationUpdateListener;
import com.dorbevan.lanrovio.model.StatusModel;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.storage.PrefHelper;
import com.dorbevan.core.sp.BasePrefProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManager implements AILocationListener {
    private static final String TAG = "LocationManager";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile LocationManager inst = null;
    /**
     * The value is in metres and is compared with the Location.distanceBetween result in
     * onLocation.
     */
    private static final int LOCATION_SAVE_DIST = 2000;//保存位置的间距。
    private static final int MAX_LOCATION_COUNT = 3;   //定位点的最大数量
    /**
     * The value is in milliseconds: pushLocation appends a point only when its timestamp differs
     * from the newest stored one by more than this, e.g. 5001 ms.
     */
    private static final long MAX_LOCATION_DURATION = 5 * 1000; //如果超过5秒没有数据，则重新选
    /**
     * Most recent accepted fix, replaced on every accepted onLocation call; all getters read it.
     */
    private AILocation mLastFixLocation = null;
    /**
     * Moves only when a new fix lies more than LOCATION_SAVE_DIST from it, so slow drift
     * accumulates until 2000 m is passed.
     */
    private AILocation mSavedFixLocation = null;
    /**
     * Holds at most MAX_LOCATION_COUNT GPS points since the last non-GPS fix. pushLocation and
     * handleNoneGpsLocation lock on it.
     */
    private List<AILocation> encodedLocationArrayList =
            new ArrayList<AILocation>();		//保存经坐标转换后的定位点
    /**
     * Last reported satellite count; handleGpsLocation reports a nonzero speed only when it is 3
     * or more.
     */
    private int fixSat = 0;

    /**
     * Guarded by locking on the list itself; the notify loops hold the same lock, so callbacks run
     * while it is held.
     */
    private List<LocationListener> mLocationListener = new ArrayList<LocationListener>();

    /**
     * Copy-on-write, so notifyLocatioUpdate iterates a snapshot without locking, and listeners may
     * unregister from inside a callback.
     */
    private CopyOnWriteArrayList<LocationUpdateListener> mLocationUpdateListeners = new CopyOnWriteArrayList<LocationUpdateListener>();

    private LocationManager() {
    }

    /**
     * The contains check prevents duplicates, so each listener gets one callback per event.
     */
    public void registerListener(LocationListener aListener) {
        synchronized (mLocationListener) {
            if (!mLocationListener.contains(aListener)) {
                mLocationListener.add(aListener);
            }
        }
    }

    public void unregisterListener(LocationListener aListener) {
        synchronized (mLocationListener) {
            if (mLocationListener.contains(aListener)) {
                mLocationListener.remove(aListener);
            }
        }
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
     * Requests updates from the "mix" provider with this object as callback; does nothing while no
     * location service is available.
     */
    public void requestLocationData() {
        if (GlobalService.getLocationService() != null) {
            GlobalService.getLocationService().requestLocationUpdate("mix", this);
        }
    }

    public void removeLocationUpdate() {
        // With one or zero registered LocationListeners, updates stop and stale points are
        // dropped; with two or more it only logs a warning and updates keep running.
        if (mLocationListener.size() <= 1) {
            encodedLocationArrayList.clear();
            if (GlobalService.getLocationService() != null) {
                GlobalService.getLocationService().removeLocationUpdate(this);
            }
            AILog.v(TAG, "removeLocationUpdate");
        } else {
            AILog.w(TAG, "more than 1 listener, no removeLocationUpdate. pls unregister first.");
        }
    }

    public void registerLocationUpdateListener(LocationUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (!mLocationUpdateListeners.contains(listener)) {
            mLocationUpdateListeners.add(listener);
        }
    }

    public void unregisterLocationUpdateListener(LocationUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (mLocationUpdateListeners.contains(listener)) {
            mLocationUpdateListeners.remove(listener);
        }
    }

    private void notifyLocatioUpdate(AILocation location) {
        for (LocationUpdateListener listener : mLocationUpdateListeners) {
            if (listener != null) {
                listener.onLocationChange(location);
            }
        }
    }

    /**
     * A valid fix from the "gps" provider is passed through translatePoint, and the city comes
     * from the result. A valid fix from any other provider is copied as-is, with the city taken
     * from the fix. Without a valid fix, the code falls back to the stored last location and
     * returns null if that one's longitude is also 10 or less.
     */
    public PoiInfo getCurrentLocationPoiInfo() {
        PoiInfo info = null;
        if (mLastFixLocation != null && mLastFixLocation.getLongitude() > 10) {
            AILog.d(TAG, "fix location = " + mLastFixLocation.toString(), LogLevel.RELEASE);
            info = new PoiInfo();
            if ("gps".equals(mLastFixLocation.getProvider())) {
                AILonlat before = new AILonlat(mLastFixLocation.getLongitude(), mLastFixLocation.getLatitude());
                AILonlat target = GlobalService.getQueryService().translatePoint(before);
                info.setLongitude(target.getLon());
                info.setLatitude(target.getLat());
                info.setCityName(target.getCity());
                AILog.d(TAG, "fix gps location = " + target.toString(), LogLevel.RELEASE);
            } else {
                AILonlat aiLonlat = new AILonlat(mLastFixLocation.getLongitude(), mLastFixLocation.getLatitude());
                info.setLongitude(aiLonlat.getLon());
                info.setLatitude(aiLonlat.getLat());
                info.setCityName(mLastFixLocation.getCity());
                AILog.d(TAG, "fix network location = " + aiLonlat.toString(), LogLevel.RELEASE);
            }
        } else {
            info = PrefHelper.getLastLocation(NaviApplicationLogic.getApplication());
            if (info != null && info.getLongitude() <= 10) {
                info = null;
            }
        }
        return info;
    }

    public boolean hasValidLocation() {
        return mLastFixLocation != null && mLastFixLocation.getLongitude() > 10;
    }

    /**
     * Returns null unless the latest fix came from the "gps" provider.
     */
    public AILonlat getLastGPSLocation() {
        AILonlat lonlat = null;
        if (mLastFixLocation != null && "gps".equals(mLastFixLocation.getProvider())) {
            AILonlat before = new AILonlat(mLastFixLocation.getLongitude(), mLastFixLocation.getLatitude());
            lonlat = GlobalService.getQueryService().translatePoint(before);
        }

        return lonlat;
    }

    /**
     * Scales the fix speed by 3.6 (e.g. 10 becomes 36.0), then adjustSpeedValue turns it into an
     * int; the result is 0 for no fix or a non-GPS fix.
     */
    public float getSpeed() {
        float speed = 0;
        if (mLastFixLocation != null && "gps".equals(mLastFixLocation.getProvider())) {
            double speedkm = mLastFixLocation.getSpeed() * 3.6;
            speed = adjustSpeedValue(speedkm);
        }
        return speed;
    }

    public float getBearing() {
        float bearing = 0;
        if (mLastFixLocation != null && "gps".equals(mLastFixLocation.getProvider())) {
            // The int cast drops fractional degrees, e.g. 123.7 becomes 123.0.
            bearing = (int) mLastFixLocation.getBearing();
        }
        return bearing;
    }

    @Override
    public void onLocation(AILocation location) {
        // A null fix or one with longitude of 10 or less changes no state and notifies nobody.
        if (location != null && location.getLongitude() > 10) {
            if (AILocation.PRINT_LOG) {
                AILog.d("AILocation", "get location=" + location.toString());
            }
            if ("gps".equals(location.getProvider())) {
                handleGpsLocation(location);
            } else {
                handleNoneGpsLocation(location);
            }
            AiBase.getInst().setLatLon(location.getLatitude(), location.getLongitude());

            //如果上一次记录的记录没有，就记录
            if (mLastFixLocation == null) {
                mLastFixLocation = location;
                mSavedFixLocation = location;
            }
            //如果上一次的记录有数据，就把最后一次的记录更新。然后判断这次记录与上次记录的位置是否超过设定的阈值
            //超过的话 再更新mSavedFixLocation
            else {
                mLastFixLocation = location;
                if (mSavedFixLocation != null) {
                    // distanceBetween writes the metres into results[0], e.g. 2500 m replaces the
                    // saved fix and 1500 m does not; the comparison is against the saved fix, not
                    // the previous one.
                    float[] results = new float[2];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                            mSavedFixLocation.getLatitude(), mSavedFixLocation.getLongitude(),
                            results);
                    if (results[0] > LOCATION_SAVE_DIST) {
                        mSavedFixLocation = location;
                    }
                }
            }
            // Every accepted fix is notified here, whether it is GPS or not.
            notifyLocatioUpdate(location);
        }
    }

    /**
     * The first point is always stored. Later points are stored only after a time gap of more than
     * 5 s from the newest stored point, and each stored point is translated through the query
     * service.
     */
    private void pushLocation(AILocation aiLocation) {
        synchronized (encodedLocationArrayList) {
            if (encodedLocationArrayList.size() <= 0) {
                AILonlat m_queryResult = GlobalService.getQueryService().translatePoint(
                        new AILonlat(aiLocation.getLongitude(), aiLocation.getLatitude()));

                AILocation encodedLocation = new AILocation(aiLocation.getProvider());
                encodedLocation.setTime(aiLocation.getTime());
                encodedLocation.setLongitude(m_queryResult.getLon());
                encodedLocation.setLatitude(m_queryResult.getLat());
                encodedLocationArrayList.add(encodedLocation);
            } else {
                AILocation lastLocation = encodedLocationArrayList
                        .get(encodedLocationArrayList.size() - 1);
                if (lastLocation != null) {
                    // The difference is absolute, so a fix timestamped more than 5 s before the
                    // newest stored point is also appended.
                    long distance = Math.abs(aiLocation.getTime()
                            - Math.abs(lastLocation.getTime()));
                    if (distance > MAX_LOCATION_DURATION) {
                        AILonlat m_queryResult = GlobalService.getQueryService().translatePoint(
                                new AILonlat(aiLocation.getLongitude(), aiLocation.getLatitude()));

                        AILocation encodedLocation = new AILocation(aiLocation.getProvider());
                        encodedLocation.setTime(aiLocation.getTime());
                        encodedLocation.setLongitude(m_queryResult.getLon());
                        encodedLocation.setLatitude(m_queryResult.getLat());
                        encodedLocationArrayList.add(encodedLocation);
                    }
                }
                // Adding a fourth point drops index 0, keeping the three newest; the empty-list
                // branch never needs this trim.
                if (encodedLocationArrayList.size() > MAX_LOCATION_COUNT) {
                    encodedLocationArrayList.remove(0);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later changes and iterate without its
     * lock.
     */
    public List<AILocation> getEncodedLocationList() {
        return encodedLocationArrayList;
    }

    @Override
    public void onError(final int status) {
        AILog.d(TAG, "get status=" + status, LogLevel.RELEASE);
    }

    @Override
    public void onSatelliteCountChanged(int satellite) {
        AILog.d(TAG, "get satellite=" + satellite, LogLevel.RELEASE);
        // The count is stored before the next GPS fix reads it; below 3 satellites, the speed is
        // forced to 0 at once.
        fixSat = satellite;
        StatusModel.getInstance().setGpsSatellitesCount(satellite);
        notifyGpsSatellitesCount(satellite);

        if (fixSat < 3) {
            StatusModel.getInstance().setCurrentSpeed(0);
        }
    }

    private void handleGpsLocation(AILocation location) {
        // The point is stored before StatusModel is updated, and LocationListeners are told only
        // after StatusModel holds the new speed and position.
        pushLocation(location);
        if (fixSat >= 3) {
            StatusModel.getInstance().setCurrentSpeed(
                    adjustSpeedValue(location.getSpeed() * 3.6));
        } else {
            StatusModel.getInstance().setCurrentSpeed(0);
        }
        StatusModel.getInstance().setLocInfo(location.getLatitude(), location.getLongitude(),
                location.getBearing());
        notifyGpsLocationChange(location);
    }

    private void notifyGpsLocationChange(AILocation location) {
        synchronized (mLocationListener) {
            for (LocationListener listener : mLocationListener) {
                listener.onGpsLocationChange(location);
            }
        }
    }

    private void notifyGpsSatellitesCount(int satellites) {
        synchronized (mLocationListener) {
            for (LocationListener listener : mLocationListener) {
                listener.onGpsSatellitesCount(satellites);
            }
        }
    }

    private void handleNoneGpsLocation(AILocation location) {
        // A non-GPS fix zeroes the speed and empties the point list, so the list only ever holds
        // consecutive GPS points.
        StatusModel.getInstance().setCurrentSpeed(0);
        synchronized (encodedLocationArrayList) {
            encodedLocationArrayList.clear();
        }
    }

    /**
     * When a HUD is connected and the speed is above 20, the code applies speed * navi[0] +
     * navi[1] from the stored ratio pair, e.g. 50 with 1.1 and 2 gives 57. Otherwise the speed is
     * truncated, e.g. 20.9 gives 20, and exactly 20 is not corrected.
     */
    private int adjustSpeedValue(double speed) {
        int adjustSpeed = 0;
        float[] navi = BasePrefProvider.getCarSpeedRatio(NaviApplicationLogic.getApplication());
        if (speed > 20 && MirrorConfig.HUD_CONNECTED) {
            AILog.d(TAG, "adjustSpeedValue navi ratios[0]:" + navi[0] + ",ratios[1]:" + navi[1]);
            adjustSpeed = (int) (speed * navi[0] + navi[1]);
        } else {
            adjustSpeed = (int) speed;
        }
        return adjustSpeed;
    }

    /**
     * Receives callbacks only for GPS fixes and satellite count changes, and these are delivered
     * while the listener list lock is held.
     */
    public interface LocationListener {
        void onGpsLocationChange(AILocation location);

        void onGpsSatellitesCount(int satellites);
    }
}
