/*
 * Connects the AMap navigation SDK's aimless (cruise) mode to an EDogListener. Opening the camera
 * or traffic radio starts that mode once and registers this object as its listener. Closing one
 * radio stops the mode only when the other is also closed. Two flags track the SDK's camera and
 * traffic update settings, and the callbacks check them to hold back output for a closed radio.
 * Voice text, facility events, ring tips and position fixes are relayed to the listener last given
 * to setCallback, and nothing is relayed while it is null.
 */
package com.dorbevan.ailbs.edog.amap;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.edog.EDogEventInfo;
import com.dorbevan.ailbs.edog.EDogListener;

public class AmapEdogListener implements AMapNaviListener {
    /**
     * Counts fixes that have coordinates since the last position log line; it is reset on every
     * tenth fix, so between calls it stays in 0..9.
     */
    private int                     locationCounter;
    /**
     * Every relaying path checks this for null before calling it.
     */
    private EDogListener            callback;
    private final Context           context;
    /**
     * One AILocation is reused for every fix: onLocationChange overwrites its fields and passes
     * the same instance each time, so a listener that keeps the reference sees it change on the
     * next fix.
     */
    private AILocation              location;
    /**
     * Each flag is kept beside the matching SDK setting; the open and close methods act when
     * either one differs from the wanted state.
     */
    private boolean                 cameraOpen      = false;                                        // 测速是否打开
    private boolean                 trafficOpen     = false;                                        // 路况广播是否打开
    private boolean                 aimlessStarted  = false;                                        // 是否开启了自由模式

    public AmapEdogListener(Context context) {
        this.context = context;
        this.location = new AILocation("gps");
    }

    /**
     * Looks up the SDK singleton on every call, using the context given at construction.
     */
    private AMapNavi getAMapNavi() {
        return AMapNavi.getInstance(context);
    }

    /**
     * Stops aimless mode and detaches this listener if they are running; otherwise nothing
     * happens. The radio flags keep their values.
     */
    public void stop() {
        stopAimlessMode();
    }

    /**
     * Starts aimless mode first if needed, then enables traffic updates when either the SDK
     * setting or the local flag is off, so a setting switched off elsewhere is turned back on.
     */
    public void openTrafficRadio() {
        startAimless();
        NaviSetting naviSetting = getAMapNavi().getNaviSetting();
        if (!naviSetting.isTrafficInfoUpdateEnabled() || !trafficOpen) {
            naviSetting.setTrafficInfoUpdateEnabled(true);
            trafficOpen = true;
            Logger.log("EDogAmapFrame", "openTrafficRadio isCameraOpen:" + cameraOpen
                    + ",isTrafficOpen:" + trafficOpen);
        }
    }

    /**
     * Works like openTrafficRadio for camera updates; if the SDK returns no settings object,
     * aimless mode stays started and only a log line is written.
     */
    public void openCameraRadio() {
        startAimless();
        NaviSetting naviSetting = getAMapNavi().getNaviSetting();
        if (null != naviSetting) {
            if (!naviSetting.isCameraInfoUpdateEnabled() || !cameraOpen) {
                naviSetting.setCameraInfoUpdateEnabled(true);
                cameraOpen = true;
                Logger.log("EDogAmapFrame", "openCameraRadio isCameraOpen:" + cameraOpen
                        + ",isTrafficOpen:" + trafficOpen);
            }
        } else {
            Logger.log("EDogAmapFrame", "open radio naviSetting is null");
        }
    }

    /**
     * Does nothing but log unless this object started aimless mode.
     */
    public void closeCameraRadio() {
        if (aimlessStarted) {
            NaviSetting naviSetting = getAMapNavi().getNaviSetting();
            if (null != naviSetting) {
                if (naviSetting.isCameraInfoUpdateEnabled() || cameraOpen) {
                    naviSetting.setCameraInfoUpdateEnabled(false);
                    cameraOpen = false;
                    Logger.log("EDogAmapFrame", "closeCameraRadio ...");
                }
                // Aimless mode is stopped only once both radios are closed, so it keeps running
                // while either is open.
                if (!trafficOpen) {
                    stopAimlessMode();
                }
            }
        } else {
            Logger.log("EDogAmapFrame", "close radio naviSetting is null");
        }
    }

    /**
     * Mirrors closeCameraRadio for traffic updates, and stops aimless mode only when the camera
     * radio is closed too.
     */
    public void closeTrafficRadio() {
        if (aimlessStarted) {
            NaviSetting naviSetting = getAMapNavi().getNaviSetting();
            if (naviSetting.isTrafficInfoUpdateEnabled() || trafficOpen) {
                naviSetting.setTrafficInfoUpdateEnabled(false);
                trafficOpen = false;
                Logger.log("EDogAmapFrame", "closeTrafficRadio ...");
            }
            if (!cameraOpen) {
                stopAimlessMode();
            }
        } else {
            Logger.warn("EDogAmapFrame",
                    "closeTrafficRadio Failed, No Start Aimless!!");
        }
    }

    /**
     * The started flag makes repeated opens register the listener and start the mode only once.
     */
    private void startAimless() {
        if (!aimlessStarted) {
            // Registering before starting lets callbacks that come as soon as the mode starts
            // reach this object.
            getAMapNavi().addAMapNaviListener(this);
            getAMapNavi().startAimlessMode(3);
            Logger.log("EDogAmapFrame", "startAimless ..., add listener this = " + this);
            aimlessStarted = true;
        }
    }

    /**
     * Switches both SDK update settings back on after aimless mode stops, whatever the local flags
     * say, and logs the values read back.
     */
    private void recoveryTrafficAndCameraState() {
        NaviSetting naviSetting = getAMapNavi().getNaviSetting();
        if (naviSetting != null) {
            naviSetting.setTrafficInfoUpdateEnabled(true);
            naviSetting.setCameraInfoUpdateEnabled(true);
            Logger.log("EDogAmapFrame", "recoveryTrafficAndCameraState, traffic:"
                    + naviSetting.isTrafficInfoUpdateEnabled() + ", camera:"
                    + naviSetting.isCameraInfoUpdateEnabled());
        }
    }

    /**
     * Removes the listener before stopping the mode, so no later callbacks reach this object. It
     * then clears the started flag and restores the SDK settings.
     */
    private void stopAimlessMode() {
        if (aimlessStarted) {
            getAMapNavi().removeAMapNaviListener(this);
            getAMapNavi().stopAimlessMode();
            aimlessStarted = false;
            Logger.log("EDogAmapFrame", "stopAimless ..., remove listener this = " + this);
            recoveryTrafficAndCameraState();
        }
    }

    public void setCallback(EDogListener callback) {
        this.callback = callback;
    }

    /**
     * Screens each spoken text against the radio flags before relaying it.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
        Logger.log(
                "EDogAmapFrame",
                "type=" + type + ",text=" + text + ",camera=" + cameraOpen + ",traffic="
                        + trafficOpen + ",this = " + this, LogLevel.RELEASE);
        if (null != callback) {
            // Type 8 never relays its text: it becomes a tip, and only while the camera radio is
            // open.
            if (8 == type) {
                if (!cameraOpen) {
                    return;
                }
                callback.onTip();
                return;
            }

            // With the traffic radio closed, text containing the traffic-condition words "畅通",
            // "拥堵" or "行驶缓慢" is dropped, and so is any text containing "前方", whatever the message
            // is about.
            if (!trafficOpen) {
                if (text.indexOf("畅通") >= 0 || text.indexOf("拥堵") >= 0 || text.indexOf("行驶缓慢") >= 0) {
                    return;
                }
                if (text.indexOf("前方") >= 0) {
                    return;
                }
            }
            if (!cameraOpen) {
                // With the camera radio closed, text naming a camera ("摄像", "照相", "拍照") is
                // dropped.
                if (text.indexOf("摄像") >= 0 || text.indexOf("照相") >= 0) {
                    return;
                }
                if (text.indexOf("拍照") >= 0) {
                    return;
                }
            }

            // Text starting with "有学校" is never relayed, whatever the flags say.
            if (text.startsWith("有学校")) {
                return;
            }

            callback.onEDogText(text);
        }
    }

    /**
     * Only the array overload below is handled.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo) {

    }

    /**
     * Reports at most one facility event per call, and only while the camera radio is open; a null
     * or empty array does nothing.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficFacilityInfo) {
        if (!cameraOpen) {
            return;
        }
        if (null != trafficFacilityInfo && trafficFacilityInfo.length > 0) {
            for (AMapNaviTrafficFacilityInfo info : trafficFacilityInfo) {
                // Entries are checked in order. For the first entry whose type passes isEventType
                // while a callback is set, an event is built, sent, and the method returns. Each
                // entry checked before that writes the whole array to the log, so two non-matching
                // entries ahead of a match log the array twice.
                if (isEventType(info.getBroadcastType()) && callback != null) {
                    EDogEventInfo eventInfo = new EDogEventInfo();
                    eventInfo.mEventType = info.getBroadcastType();
                    eventInfo.mDistance = info.getDistance();
                    // Latitude comes from the Y coordinate and longitude from X.
                    eventInfo.mLat = info.getCoorY();
                    eventInfo.mLon = info.getCoorX();
                    eventInfo.mLimitSpeed = info.getLimitSpeed();
                    callback.onEDogEvent(eventInfo);
                    return;
                }
                Logger.log("EDogAmapFrame", "=====================", LogLevel.RELEASE);
                for (AMapNaviTrafficFacilityInfo t : trafficFacilityInfo) {
                    Logger.log("EDogAmapFrame", "type=" + t.getBroadcastType(),
                            LogLevel.RELEASE);
                    Logger.log("EDogAmapFrame", "dist=" + t.getDistance(), LogLevel.RELEASE);
                    Logger.log("EDogAmapFrame", "limit=" + t.getLimitSpeed(), LogLevel.RELEASE);
                    Logger.log("EDogAmapFrame", "x=" + t.getCoorX() + ",y=" + t.getCoorY(),
                            LogLevel.RELEASE);
                }
                Logger.log("EDogAmapFrame", "=====================", LogLevel.RELEASE);
            }
        }
    }

    /**
     * Camera arrays from this callback are ignored; camera alerts arrive only as voice text, rings
     * and facility entries.
     */
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status) {

    }

    /**
     * Only logs the distance and time totals of aimless mode.
     */
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
        Logger.log("EDogAmapFrame", "distance=" + stat.getAimlessModeDistance() + ", time:"
                + stat.getAimlessModeTime());
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {

    }

    /**
     * The route, arrival and guidance callbacks from here down have no use in aimless mode and are
     * left empty.
     */
    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    /**
     * Fixes without a coordinate are skipped entirely: they are not counted, logged or relayed.
     */
    @Override
    public void onLocationChange(AMapNaviLocation naviLocation) {
        if (null != naviLocation && null != naviLocation.getCoord()) {
            locationCounter++;
            // For example, on the 10th fix the counter hits 10, is reset to 0 and one log line is
            // written; fixes 1 to 9 write none.
            if (locationCounter % 10 == 0) {
                locationCounter = 0;
                Logger.log("EDogAmapFrame", "onLocationChange=" + naviLocation.getCoord() + ", speed:"
                        + naviLocation.getSpeed() + ", step:" + naviLocation.getCurStepIndex() + ", link:"
                        + naviLocation.getCurLinkIndex() + ", point:" + naviLocation.getCurPointIndex());
            }

            if (null != callback) {
                // Accuracy, altitude, bearing, position and speed are copied onto the shared
                // AILocation before it is passed on.
                location.setAccuracy(naviLocation.getAccuracy());
                location.setAltitude(naviLocation.getAltitude());
                location.setBearing(naviLocation.getBearing());
                location.setLatitude(naviLocation.getCoord().getLatitude());
                location.setLongitude(naviLocation.getCoord().getLongitude());
                location.setSpeed(naviLocation.getSpeed());
                callback.onLocation(location);
            }
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData notifyData) {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
    }

    @Override
    public void onStartNavi(int naviType) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void showCross(AMapNaviCross naviCross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    /**
     * Ring id 102 becomes a tip only while the camera radio is open and a callback is set; other
     * ids are ignored.
     */
    @Override
    public void onPlayRing(int i) {
        if (!cameraOpen) {
            return;
        }
        if (i == 102 && callback != null) {
            callback.onTip();
        }
    }

    /**
     * Picks the broadcast types that OnUpdateTrafficFacility reports as events; the others are
     * only logged.
     */
    private boolean isEventType(int broadcastType) {
        switch (broadcastType) {
            case 11:
            case 16:
            case 18:
            case 19:
            case 20:
            case 5:
            case 4:
            case 92:
            case 93:
            case 94:
            case 29:
            case 28:
            case 101:
            case 102:
            case 100:
            case 52:
                return true;

            default:
                return false;
        }
    }

    /**
     * The remaining overrides only satisfy AMapNaviListener and ignore their notifications.
     */
    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }
}
