/*
 * Adapts the AMap navigation SDK to the BaseNavigator contract. startNavi either reuses a route
 * already held by the SDK (chosen through selectRouteId) or plans one with AMapRoutePlan, then
 * configures the SDK, starts guidance and registers this object as its listener. SDK callbacks
 * arrive through the MyNaviListener methods, which turn SDK objects into the library's beans and
 * forward them through the notify methods inherited from BaseNavigator. Camera, service-area and
 * location callbacks are cached in fields and merged into the next onNaviInfoUpdate snapshot.
 * Arrival, emulator end, stopNavi and destroyNavi reset per-trip state through clearData and post
 * listener removal to the main thread.
 */
package com.dorbevan.ailbs.navi.impl;

import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.AINavigator;
import com.dorbevan.ailbs.navi.base.BaseNavigator;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.route.RouteUtils;
import com.dorbevan.ailbs.navi.route.impl.AMapRoutePlan;
import com.dorbevan.ailbs.navi.route.result.RoutePlanResult;

import java.util.HashMap;
import java.util.List;

public class AMapNavigator extends BaseNavigator implements MyNaviListener {

    private static final String TAG = "AMapNavigator";

    private boolean isNaviInited = false;
    /**
     * Set by the SDK's onStartNavi callback, not by startNavi itself; cleared by stopNavi and both
     * end callbacks, and stopNavi does nothing while it is false.
     */
    private boolean isNaviStart = false;

    /**
     * True from a successful start until the first onNaviInfoUpdate, so that first update is let
     * through even when it reports the car on the path's start point.
     */
    private boolean inNaviStartState = false;

    /**
     * Accumulates one trip's statistics; clearData swaps in a new instance, so an object already
     * handed to notifyNaviEnd is not changed afterwards.
     */
    private NaviStatisticsInfo naviStatisticsInfo = new NaviStatisticsInfo();

    /**
     * Latest camera, service-area and location callbacks, read by onNaviInfoUpdate; the two arrays
     * are nulled once used, so each batch is applied to one snapshot only, while the location is
     * kept until replaced.
     */
    private AMapNaviCameraInfo[] aMapNaviCameraInfos;
    private AMapServiceAreaInfo[] aMapServiceAreaInfos;
    private AMapNaviLocation aMapNaviLocation;

    /**
     * Last SDK NaviInfo accepted by onNaviInfoUpdate; null until the first update after clearData,
     * which disables the start-point filter.
     */
    private NaviInfo currentNavInfo;
    /**
     * Route bean of the active trip, copied into every guidance snapshot; while null, traffic and
     * guidance updates are ignored.
     */
    private com.dorbevan.ailbs.bean.navi.NaviInfo naviInfo;
    private NaviOption naviOption;
    /**
     * Handle of an in-flight route-plan query; cleared on both outcomes, and onError reports
     * failure only while it is still set.
     */
    private Cancelable routePlan;

    /**
     * -1 means no route chosen; any value of 0 or more makes startNavi skip planning and use that
     * SDK path. clearData resets it to -1.
     */
    private int selectedRouteId = -1;

    /**
     * Takes effect only if called before startNavi; the id must be a key of the SDK's getNaviPaths
     * map, otherwise startNavi reports error -1 through notifyNaviError.
     */
    public void selectRouteId(int routeId) {
        this.selectedRouteId = routeId;
    }

    /**
     * Outcomes reach listeners through notify callbacks, not the return value; returning this lets
     * the caller cancel planning through cancel(). Both branches notify route success with the
     * false flag, then start guidance and notify start or error.
     */
    @Override
    public Cancelable startNavi(NaviOption naviOption) {
        if (null == naviOption) {
            throw new IllegalArgumentException("navi option can not be null");
        }

        if (null == naviOption.getActivity()) {
            throw new IllegalArgumentException("activity can not be null");
        }

        AILog.d(TAG, "startNavi option: " + naviOption + " ,selectedRouteId:" + selectedRouteId, LogLevel.RELEASE);

        AILog.d(TAG, "remove listener = " + this, LogLevel.RELEASE);
        // The removal is posted before startNaviImpl posts its add, and the main-thread handler
        // runs posts in order, so the listener ends up registered once.
        removeAMapNaviListener(this);

        this.naviOption = naviOption;

        if (selectedRouteId >= 0) {
            // The path map is read so the chosen path can be turned into a route bean; selecting
            // it in the SDK alone does not produce one.
            HashMap<Integer, AMapNaviPath> paths = getAMapNavi().getNaviPaths();
            getAMapNavi().selectRouteId(selectedRouteId);
            AMapNaviPath selectNaviPath = paths.get(selectedRouteId);
            AILog.d(TAG, "selectNaviPath= " + selectNaviPath + ",size:" + paths.size(), LogLevel.RELEASE);
            if (null == selectNaviPath) {
                notifyNaviError(-1, "navi start error navi path is null.");
            } else {
                naviInfo = RouteUtils.parseAMapNaviInfo(naviOption, selectNaviPath);
                // The false flag separates this initial result from SDK recalculations, which
                // onCalculateRouteSuccess reports with true.
                notifyCalculateRouteSuccess(naviOption, naviInfo, false);
                if (startNaviImpl(naviOption)) {
                    inNaviStartState = true;
                    // Total and remaining are both the full length at start, e.g. a 12000 route
                    // records 12000 remaining of 12000.
                    naviStatisticsInfo.setRouteRetainDistance(naviInfo.getAllLength(), naviInfo.getAllLength());
                    notifyNaviStart(naviOption);
                } else {
                    notifyNaviError(-1, "navi start error");
                }
            }
        } else {
            // Planning is asynchronous; the listener repeats the selected-route branch using the
            // planned route bean instead of an SDK path.
            routePlan = new AMapRoutePlan().query(naviOption, new QueryResultListener() {
                @Override
                public void onSuccess(QueryOption option, QueryResult result) {
                    AILog.d(TAG, "on route plan success ,naviOption:" + option, LogLevel.RELEASE);
                    routePlan = null;
                    // The cast relies on AMapRoutePlan delivering a RoutePlanResult that carries a
                    // NaviInfo bean.
                    RoutePlanResult<com.dorbevan.ailbs.bean.navi.NaviInfo> planResult = (RoutePlanResult<com.dorbevan.ailbs.bean.navi.NaviInfo>) result;
                    naviInfo = planResult.getData();
                    notifyCalculateRouteSuccess(naviOption, naviInfo, false);
                    if (startNaviImpl(naviOption)) {
                        inNaviStartState = true;
                        naviStatisticsInfo.setRouteRetainDistance(naviInfo.getAllLength(), naviInfo.getAllLength());
                        notifyNaviStart(naviOption);
                    } else {
                        notifyNaviError(-1, "navi start error");
                    }
                }

                @Override
                public void onError(QueryOption option, int errorCode, String errorMsg) {
                    AILog.d(TAG, "on route plan error = " + errorCode + " ,naviOption:" + option + " ,routePlan:" + routePlan, LogLevel.RELEASE);
                    if (null != routePlan) {
                        notifyCalculateRouteFailure(naviOption, errorCode, false);
                    }

                    routePlan = null;
                }
            }, null);
        }

        return this;
    }

    @Override
    public void stopNavi() {
        // Only acts after the SDK has reported onStartNavi; it then stops the SDK, clears trip
        // state and posts listener removal.
        AILog.d(TAG, "stopNavi=" + isNaviStart, LogLevel.RELEASE);
        if (isNaviStart) {
            isNaviStart = false;
            getAMapNavi().stopNavi();
            AILog.d(TAG, "remove listener = " + this, LogLevel.RELEASE);
            clearData();
            removeAMapNaviListener(this);
        }

    }

    /**
     * Passes straight to the SDK; the result arrives later through notifyParallelRoad.
     */
    public void switchParallelRoad() {
        AILog.d(TAG, "switchParallelRoad", LogLevel.RELEASE);
        getAMapNavi().switchParallelRoad();
    }

    /**
     * 切换导航播报模式
     *
     * @param detailPlayMode true：播报模式 2 false：播报模式 1
     * @return boolean
     */
    public boolean setNaviDetailPlayMode(boolean detailPlayMode) {
        boolean ret;
        if (detailPlayMode) {
            ret = getAMapNavi().setBroadcastMode(2);
        } else {
            ret = getAMapNavi().setBroadcastMode(1);
        }
        AILog.d(TAG, "setNaviDetailPlayMode, detailPlayMode:" + detailPlayMode + " ,ret=" + ret, LogLevel.RELEASE);
        return ret;
    }

    /**
     * Listeners are notified right after the SDK call, without waiting for any SDK confirmation;
     * resumeNavi does the same.
     */
    @Override
    public void pauseNavi() {
        AILog.d(TAG, "pauseNavi", LogLevel.RELEASE);
        getAMapNavi().pauseNavi();
        notifyNaviPause();
    }

    @Override
    public void resumeNavi() {
        AILog.d(TAG, "resumeNavi", LogLevel.RELEASE);
        getAMapNavi().resumeNavi();
        notifyNaviResume();
    }

    @Override
    public void destroyNavi() {
        AILog.d(TAG, "destroyNavi", LogLevel.RELEASE);
        AILog.d(TAG, "remove listener = " + this, LogLevel.RELEASE);
        clearData();
        removeAMapNaviListener(this);
    }

    @Override
    public void setStartPoi(PoiInfo startPoi) {
        naviStatisticsInfo.setStartPoi(startPoi);
    }

    @Override
    public void cancel() {
        AILog.d(TAG, "cancelRoutePlan", LogLevel.RELEASE);
        if (null != routePlan) {
            routePlan.cancel();
        }
        AILog.d(TAG, "set listener = " + this, LogLevel.RELEASE);
        addAMapNaviListener(this);
    }

    /**
     * ===================================MyNaviListener==========================================================
     */

    @Override
    public void onInitNaviFailure() {
        AILog.d(TAG, "onInitNaviFailure", LogLevel.RELEASE);
        isNaviInited = false;
    }

    @Override
    public void onInitNaviSuccess() {
        AILog.d(TAG, "onInitNaviSuccess", LogLevel.RELEASE);
        isNaviInited = true;
    }

    @Override
    public void onStartNavi(int naviType) {
        AILog.d(TAG, "onStartNavi", LogLevel.RELEASE);
        isNaviStart = true;
    }

    @Override
    public void onTrafficStatusUpdate() {
        AILog.d(TAG, "onTrafficStatusUpdate", LogLevel.RELEASE);

        if (null == naviInfo) {
            return;
        }
        List<TrafficStatus> trafficStatusList = RouteUtils.parseAMapTrafficStatus(getAMapNavi().getNaviPath());
        naviInfo.setTrafficStatuses(trafficStatusList);
        notifyTrafficStatusUpdate(naviInfo);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        this.aMapNaviLocation = aMapNaviLocation;

        if (null != aMapNaviLocation && null != aMapNaviLocation.getCoord()) {
            AILocation ailocation = new AILocation("gps");
            ailocation.setAccuracy(aMapNaviLocation.getAccuracy());
            ailocation.setAltitude(aMapNaviLocation.getAltitude());
            ailocation.setBearing(aMapNaviLocation.getBearing());
            ailocation.setLatitude(aMapNaviLocation.getCoord().getLatitude());
            ailocation.setLongitude(aMapNaviLocation.getCoord().getLongitude());
            notifyLocationChange(ailocation);
        }
        AILog.d(TAG, "onLocationChange aMapNaviLocation=" + aMapNaviLocation);
    }

    @Override
    public void onGetNavigationText(int naviType, String text) {
        AILog.d(TAG, "onGetNavigationText=" + text + ",type=" + naviType, LogLevel.RELEASE);
        boolean voicePlay = naviType == 8;
        notifyGetNavigationText(QuerySource.AMAP, text, voicePlay);
        if (!TextUtils.isEmpty(text)) {
            naviStatisticsInfo.analyseText(text);
        }

    }

    @Override
    public void onGetNavigationText(String text) {

    }

    @Override
    public void onEndEmulatorNavi() {
        AILog.d(TAG, "onEndEmulatorNavi", LogLevel.RELEASE);
        naviStatisticsInfo.setEndPoi(naviOption.getEndPoi());
        naviStatisticsInfo.setEndTimestamp(System.currentTimeMillis());
        AILog.e(TAG, "Navi Statistics: " + naviStatisticsInfo);
        notifyNaviEnd(naviStatisticsInfo);
        AILog.d(TAG, "remove listener = " + this, LogLevel.RELEASE);
        clearData();
        removeAMapNaviListener(this);
        getAMapNavi().stopNavi();
        isNaviStart = false;
    }

    @Override
    public void onArriveDestination() {
        AILog.d(TAG, "onArriveDestination", LogLevel.RELEASE);
        naviStatisticsInfo.setEndPoi(naviOption.getEndPoi());
        naviStatisticsInfo.setEndTimestamp(System.currentTimeMillis());
        AILog.e(TAG, "Navi Statistics: " + naviStatisticsInfo);
        notifyNaviEnd(naviStatisticsInfo);
        AILog.d(TAG, "remove listener = " + this, LogLevel.RELEASE);
        clearData();
        removeAMapNaviListener(this);
        getAMapNavi().stopNavi();
        isNaviStart = false;
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        AILog.d(TAG, "onCalculateRouteSuccess, routeIds:" + routeIds, LogLevel.RELEASE);
        naviStatisticsInfo.reCalculateRouteForYaw();
        naviInfo = RouteUtils.parseAMapNaviInfo(naviOption, getAMapNavi().getNaviPath());
        AILog.d(TAG, "onCalculateRouteSuccess ,result [length:" + naviInfo.getAllLength() + " ,time:" + naviInfo.getAllTime() + " ,strategy:" + naviInfo.getStrategy() + "] ,restriction:" + naviInfo.getRestrictionInfo(), LogLevel.RELEASE);
        notifyCalculateRouteSuccess(naviOption, naviInfo, true);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        AILog.d(TAG, "onCalculateRouteFailure=" + errorInfo, LogLevel.RELEASE);
        notifyCalculateRouteFailure(naviOption, errorInfo, true);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        AILog.d(TAG, "onReCalculateRouteForYaw", LogLevel.RELEASE);
        notifyReCalculateRouteForYaw();
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        AILog.d(TAG, "onReCalculateRouteForTrafficJam", LogLevel.RELEASE);
        notifyReCalculateRouteForTraffic();
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
        AILog.d(TAG, "onArrivedWayPoint", LogLevel.RELEASE);

    }

    @Override
    public void onGpsOpenStatus(boolean state) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
        AILog.d(TAG, "onNaviInfoUpdated");

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        this.aMapNaviCameraInfos = aMapNaviCameraInfos;
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        this.aMapServiceAreaInfos = aMapServiceAreaInfos;

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        AILog.d(TAG, "onNaviInfoUpdate", LogLevel.RELEASE);
        if (null != this.naviInfo) {
            // After the first accepted update, an update whose coordinate equals the path start
            // point is dropped unless the trip has just started.
            if (null != currentNavInfo && null != naviInfo) {
                AMapNavi aMapNavi = getAMapNavi();
                if (null != aMapNavi) {
                    AMapNaviPath aMapNaviPath = aMapNavi.getNaviPath();
                    if (null != aMapNaviPath) {
                        NaviLatLng startPoint = aMapNaviPath.getStartPoint();
                        if (null != startPoint && startPoint.equals(naviInfo.getCoord())) {
                            if (!inNaviStartState) {
                                AILog.w(TAG, "equals start point");
                                return;
                            }
                        }
                    }
                }
            }

            // The start state lasts for exactly one accepted update, so later start-point updates
            // are filtered.
            if (inNaviStartState) {
                inNaviStartState = false;
            }

            currentNavInfo = naviInfo;
            if (null != naviInfo) {
                // Records remaining against total, e.g. total 12000 with 4500 left stores 4500 of
                // 12000.
                naviStatisticsInfo.setRouteRetainDistance(this.naviInfo.getAllLength(), naviInfo.getPathRetainDistance());
            }

            // Per-update fields are set on a copy so the route bean itself keeps only route data.
            com.dorbevan.ailbs.bean.navi.NaviInfo thizNaviInfo = new com.dorbevan.ailbs.bean.navi.NaviInfo(this.naviInfo);

            // Prefers the first camera of type 0 and falls back to the first entry, e.g. types [3,
            // 0, 0] pick the second entry.
            if (null != aMapNaviCameraInfos && aMapNaviCameraInfos.length > 0) {
                AMapNaviCameraInfo aMapNaviCameraInfo = aMapNaviCameraInfos[0];
                for (AMapNaviCameraInfo info : aMapNaviCameraInfos) {
                    if (info.getCameraType() == 0) {
                        aMapNaviCameraInfo = info;
                        break;
                    }
                }

                thizNaviInfo.setCameraDistance(aMapNaviCameraInfo.getCameraDistance());
                thizNaviInfo.setCameraType(aMapNaviCameraInfo.getCameraType());

                // Only a type 0 camera sets the limit speed; for other types the copy keeps
                // whatever limit it carried.
                if (aMapNaviCameraInfo.getCameraType() == 0) {
                    AILog.d(TAG, "limit camera = " + aMapNaviCameraInfo.getCameraSpeed());
                    thizNaviInfo.setLimitSpeed(aMapNaviCameraInfo.getCameraSpeed());
                }
                thizNaviInfo.setCameraCoord(new AILonlat(aMapNaviCameraInfo.getX(), aMapNaviCameraInfo.getY()));

                this.aMapNaviCameraInfos = null;
            } else {
                // With no cached cameras, distance and limit speed are zeroed so stale values are
                // not reported.
                thizNaviInfo.setCameraDistance(0);
                thizNaviInfo.setLimitSpeed(0);
            }

            if (null != aMapNaviLocation && null != aMapNaviLocation.getCoord()) {
                // AILonlat is built longitude first; the bearing is truncated to an int, e.g. 87.9
                // becomes 87.
                thizNaviInfo.setCarCoord(new AILonlat(aMapNaviLocation.getCoord().getLongitude(), aMapNaviLocation.getCoord().getLatitude()));
                thizNaviInfo.setDirection((int) aMapNaviLocation.getBearing());
            }

            // A cached service-area batch wins and is consumed; otherwise the distance from the
            // SDK update itself is used.
            if (null != aMapServiceAreaInfos && aMapServiceAreaInfos.length > 0) {
                AMapServiceAreaInfo aMapServiceAreaInfo = aMapServiceAreaInfos[0];
                thizNaviInfo.setServiceAreaDistance(aMapServiceAreaInfo.getRemainDist());
                this.aMapServiceAreaInfos = null;
            } else {
                thizNaviInfo.setServiceAreaDistance(naviInfo.getServiceAreaDistance());
            }

            // The remaining guidance fields are copied unchanged from the SDK update.
            thizNaviInfo.setCurLink(naviInfo.getCurLink());
            thizNaviInfo.setCurPoint(naviInfo.getCurPoint());
            thizNaviInfo.setCurRoadName(naviInfo.getCurrentRoadName());
            thizNaviInfo.setNextRoadName(naviInfo.getNextRoadName());
            thizNaviInfo.setCurStep(naviInfo.getCurStep());
            thizNaviInfo.setCurStepRetainDistance(naviInfo.getCurStepRetainDistance());
            thizNaviInfo.setCurStepRetainTime(naviInfo.getCurStepRetainTime());
            thizNaviInfo.setPathRetainDistance(naviInfo.getPathRetainDistance());
            thizNaviInfo.setPathRetainTime(naviInfo.getPathRetainTime());
            thizNaviInfo.setIconType(naviInfo.getIconType());
            thizNaviInfo.setNaviType(naviInfo.getNaviType());

            notifyNaviInfoUpdate(thizNaviInfo);
        }

    }


    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
        AILog.d(TAG, "OnUpdateTrafficFacility", LogLevel.RELEASE);
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        AILog.d(TAG, "showCross", LogLevel.RELEASE);
        notifyShowCross(true, aMapNaviCross.getBitmap());
    }

    @Override
    public void hideCross() {
        AILog.d(TAG, "hideCross", LogLevel.RELEASE);
        notifyShowCross(false, null);
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        AILog.d(TAG, "showModeCross", LogLevel.RELEASE);
        notifyShowModeCross(true, aMapModelCross.getPicBuf1());
    }

    @Override
    public void hideModeCross() {
        AILog.d(TAG, "hideModeCross", LogLevel.RELEASE);
        notifyShowModeCross(false, null);
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
    }

    @Override
    public void onGpsSignalWeak(boolean isWeak) {

    }

    @Override
    public void onPlayRing(int type) {
        if (type == 101) {
            notifyGetNavigationText(QuerySource.AMAP, "", true);
        }
    }

    @Override
    public void onStopNavi() {
        AILog.d(TAG, "onStopNavi", LogLevel.RELEASE);

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] amapLaneInfos, byte[] bytes, byte[] bytes1) {
        StringBuffer laneData = new StringBuffer();
        laneData.append("[");

        for (byte b : bytes) {
            laneData.append(b).append(",");
        }

        laneData.append("], [");

        for (byte b : bytes1) {
            laneData.append(b).append(",");
        }
        laneData.append("]");

        AILog.d(TAG, "showLaneInfo, laneData :" + laneData.toString(), LogLevel.RELEASE);
        notifyShowLane(true, bytes, bytes1);
    }

    @Override
    public void hideLaneInfo() {
        AILog.d(TAG, "hideLaneInfo", LogLevel.RELEASE);
        notifyShowLane(false, null, null);
    }

    @Override
    public void carProjectionChange(AmapCarLocation amapCarLocation) {
        // 高架实时车标投影点
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
        AILog.d(TAG, "parallel = " + parallelRoadType, LogLevel.RELEASE);
        notifyParallelRoadShow(parallelRoadType);
    }

    /**
     * Fetches the SDK singleton on each call, using the context held by AINavigator.
     */
    private AMapNavi getAMapNavi() {
        return AMapNavi.getInstance(AINavigator.getInst().getContext());
    }

    /**
     * Enables SDK recalculation for yaw and traffic jams, sets both timeouts to 10000, posts
     * listener registration, then starts guidance and returns the SDK's boolean result.
     */
    private boolean startNaviImpl(NaviOption naviOption) {
        getAMapNavi().setReCalculateRouteForYaw(true);
        getAMapNavi().setReCalculateRouteForTrafficJam(true);
        getAMapNavi().setConnectionTimeout(10000);
        getAMapNavi().setSoTimeout(10000);

        AILog.d(TAG, "set listener = " + this, LogLevel.RELEASE);
        addAMapNaviListener(this);

        boolean result;
        // Simulator trips set emulator speed 120 and start with mode 2, which ends through
        // onEndEmulatorNavi; other trips start with mode 1.
        if (naviOption.isSimulator()) {
            getAMapNavi().setEmulatorNaviSpeed(120);
            result = getAMapNavi().startNavi(2);
        } else {
            result = getAMapNavi().startNavi(1);
        }
        return result;
    }


    /**
     * Resets per-trip state only; cached camera, service-area and location data, isNaviStart and
     * routePlan are left untouched.
     */
    private void clearData() {
        naviInfo = null;
        currentNavInfo = null;
        naviOption = null;
        selectedRouteId = -1;
        naviStatisticsInfo = new NaviStatisticsInfo();
        AILog.d(TAG, "clearData", LogLevel.RELEASE);
    }

    /**
     * Registration is posted to the main thread handler, so it happens after the caller returns;
     * the SDK instance is fetched when the task runs. removeAMapNaviListener works the same way.
     */
    private void addAMapNaviListener(final AMapNaviListener listener) {
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != getAMapNavi()) {
                    getAMapNavi().addAMapNaviListener(listener);
                    AILog.d(TAG, "addAMapNaviListener, listener:" + listener, LogLevel.RELEASE);
                }
            }
        });
    }

    private void removeAMapNaviListener(final AMapNaviListener listener) {
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != getAMapNavi()) {
                    getAMapNavi().removeAMapNaviListener(listener);
                    AILog.d(TAG, "removeAMapNaviListener, listener:" + listener, LogLevel.RELEASE);
                }
            }
        });
    }

}
