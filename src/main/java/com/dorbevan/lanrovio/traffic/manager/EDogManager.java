/*
 * Singleton that connects the EDog service held by GlobalService to the shared StatusModel, speech
 * and beep output. startService starts the service and registers this object as its listener, and
 * stopService does the reverse in the opposite order. The camera and traffic toggles forward a
 * flag to the service. stopService, closeCamera and closeTraffic also wipe the camera and
 * speed-limit state through clear(). Incoming events write positive limit speeds and camera
 * distances into StatusModel, speak text through TTSManager, or beep and clear on a tip.
 */
package com.dorbevan.lanrovio.traffic.manager;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.edog.EDogEventInfo;
import com.dorbevan.ailbs.edog.EDogEventListener;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.model.StatusModel;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.voice.TTSManager;

/**
 * 电子狗
 */

public class EDogManager implements EDogEventListener {

    private static final String TAG = "EDogManager-Traffic";
    /**
     * volatile makes the double-checked locking in getInst hand a fully constructed instance to
     * other threads.
     */
    private static volatile EDogManager inst = null;

    private EDogManager() {
    }

    public static EDogManager getInst() {
        if (inst == null) {
            synchronized (EDogManager.class) {
                if (inst == null) {
                    inst = new EDogManager();
                }
            }
        }
        return inst;
    }

    public void startService() {
        if (GlobalService.getEDogService() != null) {
            GlobalService.getEDogService().start();
            GlobalService.getEDogService().registerEdogListener(this);
            AILog.d(TAG, "startService , " + this, LogLevel.RELEASE);
        }
    }

    /**
     * Unregisters before stopping, the reverse of startService, so no callback arrives after this
     * call.
     */
    public void stopService() {
        if (GlobalService.getEDogService() != null) {
            GlobalService.getEDogService().unregisterEdogListener(this);
            GlobalService.getEDogService().stop();
            AILog.d(TAG, "stopService , " + this, LogLevel.RELEASE);
        }
        // clear() runs even when the service is null, so StatusModel is reset either way.
        clear();
    }

    public void openCamera() {
        if (GlobalService.getEDogService() != null) {
            GlobalService.getEDogService().setCameraState(true);
            AILog.d(TAG, "openCamera , " + this, LogLevel.RELEASE);
        }
    }

    public void closeCamera() {
        if (GlobalService.getEDogService() != null) {
            GlobalService.getEDogService().setCameraState(false);
            AILog.d(TAG, "closeCamera , " + this, LogLevel.RELEASE);
        }
        // Closing the camera also drops the speed limit, because clear() resets both values.
        clear();
    }

    public void openTraffic() {
        if (GlobalService.getEDogService() != null) {
            GlobalService.getEDogService().setTrafficState(true);
            AILog.d(TAG, "openTraffic , " + this, LogLevel.RELEASE);
        }
    }

    public void closeTraffic() {
        if (GlobalService.getEDogService() != null) {
            GlobalService.getEDogService().setTrafficState(false);
            AILog.d(TAG, "closeTraffic , " + this, LogLevel.RELEASE);
        }
        clear();
    }

    @Override
    public void onEDogEvent(EDogEventInfo eDogEventInfo) {
        // cancel monitor
        if (eDogEventInfo == null) {
            // A null event means monitoring was cancelled, so both the camera flag and the limit
            // speed are reset.
            clear();
            return;
        }

        int limitSpeed = eDogEventInfo.mLimitSpeed;
        int distance = eDogEventInfo.mDistance;

        AILonlat cameraPoint = new AILonlat(eDogEventInfo.mLon, eDogEventInfo.mLat);

        // handle speed limit
        if (limitSpeed > 0) {
            // Only positive limits are written. Zero or negative values leave the previous limit
            // in place until clear() runs, so an event with limit 0 and distance 300 updates only
            // the camera.
            StatusModel.getInstance().setLimitSpeed(limitSpeed);
        }

        // handle monitor
        if (distance > 0) {
            // cameraPoint is built from the event's longitude and latitude even when the distance
            // check fails and the point goes unused.
            StatusModel.getInstance().setHasMonitorCamera(true, distance, cameraPoint);
        }
    }

    @Override
    public void onEDogText(String text) {
        AILog.d(TAG, "onEDogText:" + text + " , " + this, LogLevel.RELEASE);
        TTSManager.getInstance().speak(text, 3);
    }

    @Override
    public void onTip() {
        AILog.d(TAG, "onTip , " + this, LogLevel.RELEASE);
        if (GlobalService.getBeepPlayerService() != null) {
            GlobalService.getBeepPlayerService().playBeepAsync(TrafficApplicationLogic.getApplication(), 2);
        }
        // After the beep request, the tip also clears the camera and limit state.
        clear();
    }

    private void clear() {
        AILog.d(TAG, "clear", LogLevel.RELEASE);
        // A false flag is paired with distance 0 and a null point, so readers of StatusModel must
        // accept a null camera point.
        StatusModel.getInstance().setHasMonitorCamera(false, 0, null);
        StatusModel.getInstance().setLimitSpeed(0);
    }

}
