/*
 * Holds one shared StatusInfo snapshot of driving status: camera alert, speed, speed limit,
 * satellite count and position. It dispatches that snapshot through the FilteredDispatcher base
 * under an action string whenever a tracked value changes. Each dispatching update skips unchanged
 * values, writes the new value and then dispatches on the main thread, directly when the caller is
 * already on it and through a main-looper Handler otherwise. Location updates are stored without a
 * dispatch, and getDisplaySpeed prefers OBD speed when OBD data is present.
 */
package com.dorbevan.lanrovio.qa;

import android.os.Handler;
import android.os.Looper;

import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.lanrovio.dispatch.FilteredDispatcher;
import com.dorbevan.lanrovio.bean.StatusInfo;

public class StatusBroadcaster extends FilteredDispatcher<StatusInfo> {

    /**
     * Bound to the main looper so that posted dispatches run on the UI thread.
     */
    private Handler handler;
    public static final String CAMERA_MONITOR_CHANGED = "com.observer.action.CAMERA_MONITOR_CHANGED";
    public static final String CURRENT_SPEED_CHANGED = "com.observer.action.CURRENT_SPEED_CHANGED";
    public static final String LIMIT_SPEED_CHANGED = "com.observer.action.LIMIT_SPEED_CHANGED";
    public static final String GPS_SATELLITESCOUNT_CHANGED = "com.observer.action.GPS_SATELLITESCOUNT_CHANGED";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile StatusBroadcaster instance;
    /**
     * This one instance is changed by every update and passed to every dispatch.
     */
    private StatusInfo statusInfo;

    private StatusBroadcaster() {
        handler = new Handler(Looper.getMainLooper());
        statusInfo = new StatusInfo();
    }

    public static StatusBroadcaster getInstance() {
        if (instance == null) {
            synchronized (StatusBroadcaster.class) {
                if (instance == null) {
                    instance = new StatusBroadcaster();
                }
            }
        }
        return instance;
    }

    public synchronized void updateCameraMonitor(boolean hasMonitor, float distance, AILonlat lonlat) {
        // Only the flag and the distance are compared. A call with the same flag and distance but
        // a new lonlat returns here, so the new position is not stored.
        if (statusInfo.hasMonitorCamera() == hasMonitor &&
                statusInfo.getMonitorCameraDistance() == distance) {
            return;
        }
        statusInfo.setHasMonitorCamera(hasMonitor, distance);
        statusInfo.setCameraPos(lonlat);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatch(CAMERA_MONITOR_CHANGED, statusInfo);
        } else {
            // The posted runnable reads statusInfo when it runs, so it may carry values set by
            // later updates. It locks the instance in the same way as this synchronized method.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (StatusBroadcaster.this) {
                        dispatch(CAMERA_MONITOR_CHANGED, statusInfo);
                    }
                }
            });
        }
    }

    public void updateCurrentSpeed(int currentSpeed) {
        // Example: calling with 60 and then 60 again means the second call returns without
        // dispatching. Calling with 60 and then 65 stores 65 and dispatches CURRENT_SPEED_CHANGED.
        if (statusInfo.getCurrentSpeed() == currentSpeed) {
            return;
        }
        statusInfo.setCurrentSpeed(currentSpeed);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatch(CURRENT_SPEED_CHANGED, statusInfo);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(CURRENT_SPEED_CHANGED, statusInfo);
                }
            });
        }
    }

    /**
     * Follows the same change-then-dispatch pattern as updateCurrentSpeed and dispatches
     * LIMIT_SPEED_CHANGED.
     */
    public void updateLimitSpeed(int limitSpeed) {
        if (statusInfo.getLimitSpeed() == limitSpeed) {
            return;
        }
        statusInfo.setLimitSpeed(limitSpeed);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatch(LIMIT_SPEED_CHANGED, statusInfo);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(LIMIT_SPEED_CHANGED, statusInfo);
                }
            });
        }
    }

    /**
     * Follows the same pattern for the satellite count, dispatching GPS_SATELLITESCOUNT_CHANGED
     * only when the count differs.
     */
    public void updateGpsSatellites(int count) {
        if (statusInfo.getGpsSatellitesCount() == count) {
            return;
        }
        statusInfo.setGpsSatellitesCount(count);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatch(GPS_SATELLITESCOUNT_CHANGED, statusInfo);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(GPS_SATELLITESCOUNT_CHANGED, statusInfo);
                }
            });
        }
    }

    /**
     * Only stores the values. No action is dispatched, so listeners see them only with the next
     * dispatched update or by reading the snapshot.
     */
    public void updateLocation(double latitude, double longitue, float direction) {
        statusInfo.setLatitude(latitude);
        statusInfo.setLongitue(longitue);
        statusInfo.setDirection(direction);
    }

    /**
     * @return 获取需要界面显示的速度，
     * 有OBD速度就用OBD速度，没有就用当前速度
     */
    public float getDisplaySpeed(){
        // Example: with OBD info, an OBD speed of 72 and a current speed of 70, this returns 72.
        // Without OBD info it returns 70.0, the int current speed widened to float.
        if (statusInfo.hasObdDataInfo()){
            return statusInfo.getObdSpeed();
        }
        return statusInfo.getCurrentSpeed();
    }

}
