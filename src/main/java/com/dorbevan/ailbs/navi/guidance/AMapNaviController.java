/*
 * Drives turn-by-turn guidance on the AMap navigation engine and turns its callbacks into
 * notifications from the inherited dispatcher. startNavigation either starts on a route already
 * computed and picked with selectRoute, or first plans one asynchronously through AMapRouteQuery;
 * both paths then build the route summary (naviInfo), seed the progress snapshot (amapNaviInfo),
 * start the engine and publish a first guidance update. During the trip, engine callbacks cache
 * cameras, service areas, interval-camera state and the last location. updateGuidanceInfo merges
 * these into one reused guidanceInfo object on each progress update. Arrival, the end of emulation
 * or stopNavigation all go through exitNavi, which reports statistics, stops the engine, clears
 * the per-trip state and unregisters the listeners.
 */
package com.dorbevan.ailbs.navi.guidance;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.QQMusicLauncher;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviIntervalCameraInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.navi.NaviServiceAreaInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.NaviEngine;
import com.dorbevan.ailbs.navi.dispatch.NaviEventDispatcher;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.route.RouteConverter;
import com.dorbevan.ailbs.navi.route.amap.AMapRouteQuery;
import com.dorbevan.ailbs.navi.route.result.RoutePlanResult;
import com.dorbevan.ailbs.utils.LBSConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as both the engine listener and the parallel-road listener, so one instance
 * handles the whole callback stream for one navigation session at a time.
 */
public class AMapNaviController extends NaviEventDispatcher implements MyNaviListener, ParallelRoadListener{

    private boolean naviInitialized = false;//导航是否被初始化
    private boolean naviRunning = false;// 导航是否进行中

    private NaviOption naviOption;//当前导航的参数

    private boolean needRouteRefresh = false;// 导航信息刷新时，路径是否被重新算路

    private Cancelable routePlanTask;//异步算路任务

    /**
     * Counts non-null location fixes so that only every tenth one is logged; it is reset to 0 when
     * it reaches ten.
     */
    private int locationChangeCount;
    private AMapNaviLocation lastLocation; //最后一次的位置信息

    /**
     * Route summary from the last successful route calculation; while it is null, progress updates
     * are ignored and no guidance is published.
     */
    private NaviInfo naviInfo;// 当前导航信息
    /**
     * Latest engine progress snapshot; it is seeded by buildAmapNaviInfo before the engine reports
     * and replaced on each onNaviInfoUpdate.
     */
    private com.amap.api.navi.model.NaviInfo amapNaviInfo;//当前导航详细信息
    /**
     * Created from naviInfo on the first guidance update after start or recalculation, then reused
     * with its fields overwritten on each update.
     */
    private NaviInfo guidanceInfo;// 导航过程中上报给前端的信息

    /**
     * Single instance refilled on each guidance update while both interval-camera endpoints are
     * known.
     */
    private NaviIntervalCameraInfo intervalCameraInfo = new NaviIntervalCameraInfo();//区间测速摄像头
    /**
     * Throttle counter so that interval-camera details are logged on every fifth in-range update.
     */
    private int intervalCameraCount;
    private AMapNaviCameraInfo intervalCameraStart;
    private AMapNaviCameraInfo intervalCameraEnd;
    private int carEnterStatus; //是否进入区间测速摄像头进入区间： 1未进入，2进入，3离开

    private AMapNaviCameraInfo[] cameraInfos;//导航摄像头坐标信息
    private AMapServiceAreaInfo[] serviceAreas;//导航服务区信息
    private List<NaviServiceAreaInfo> serviceAreaList = new ArrayList<>();//导航服务区信息

    private boolean gpsSignalWeak;
    /**
     * Route index picked ahead of start; -1 means none was picked, so startNavigation plans a
     * route itself.
     */
    private int selectedRouteId = -1;

    private NaviStatisticsInfo statisticsInfo = new NaviStatisticsInfo();//导航统计数据
    /**
     * Static, so the distance correction switch is shared by every controller instance in the
     * process.
     */
    private static boolean diffCorrectionEnabled = true;
    /**
     * Every fifth published guidance update also publishes the statistics snapshot.
     */
    private int naviInfoCount = 0;
    /**
     * Throttle counter so that service-area details are logged on every fifth update; the array
     * itself is stored on every call.
     */
    private int serviceAreaUpdateCount = 0;

    /**
     * Reused buffers that are emptied before each log message is built, so text never carries over
     * from earlier callbacks.
     */
    private StringBuffer cameraInfoLog = new StringBuffer();
    private StringBuffer routeLog = new StringBuffer();
    private StringBuffer laneInfoLog = new StringBuffer();

    // 选择导航路线
    public void selectRoute(int routeId) {
        // Only stored here; startNavigation reads it to choose between the precomputed-route path
        // and the route-query path.
        this.selectedRouteId = routeId;
        Logger.i("AMapNavigator", "selectRouteId: " + selectedRouteId, LogLevel.RELEASE);
    }

    /**
     * Seeds the progress snapshot from the route summary so that updateGuidanceInfo, which returns
     * early while amapNaviInfo is null, can publish right after start before the engine sends its
     * first progress callback. It does nothing if a snapshot already exists or the summary is
     * null. Road name, step distance and step time come from the first link of the first step, and
     * the next road name from the second link when there is one.
     */
    private void buildAmapNaviInfo(NaviInfo info) {
        if (amapNaviInfo == null && info != null) {
            amapNaviInfo = new com.amap.api.navi.model.NaviInfo();
            amapNaviInfo.setPathRetainTime( info.getAllTime());
            amapNaviInfo.setPathRetainDistance(info.getAllLength());
            List<RouteInfo.RouteStep> routeSteps = info.getRouteSteps();
            if (routeSteps != null && routeSteps.size() > 0 && routeSteps.get(0) != null) {
                RouteInfo.RouteStep routeStep = routeSteps.get(0);
                List<RouteInfo.RouteLink> routeLinks = routeStep.getLinks();
                if (routeLinks != null && routeLinks.size() > 0) {
                    // 当前道路名称
                    amapNaviInfo.setCurrentRoadName(routeLinks.get(0).getName());
                    // 当前link段剩余距离
                    amapNaviInfo.setCurStepRetainDistance(routeLinks.get(0).getDistance());
                    // 当前link段剩余时间
                    amapNaviInfo.setCurStepRetainTime(routeLinks.get(0).getTime());
                }
                //下一道路名称
                if (routeLinks != null && routeLinks.size() > 1) {
                    amapNaviInfo.setNextRoadName(routeLinks.get(1).getName());
                }
            }
        }
    }

    /**
     * Starts a session with one of two flows and returns this controller as the Cancelable. A
     * missing option or activity throws IllegalArgumentException. When selectedRouteId is at least
     * 0, the chosen engine path is converted and started synchronously. Otherwise an async route
     * query runs, and its success callback performs the same conversion and start sequence. Early
     * failures on the synchronous path report status -1 when the engine has no paths at all, and
     * -2 when the chosen id has no path.
     */
    @Override
    public Cancelable startNavigation(final NaviOption naviOption) {
        if (naviOption == null) {
            throw new IllegalArgumentException("navi option can not be null");
        }
        if (naviOption.getActivity() == null) {
            throw new IllegalArgumentException("activity can not be null");
        }
        Logger.d("AMapNavigator", "startNavi option: " + naviOption + " ,selectedRouteId:" + selectedRouteId
                , LogLevel.RELEASE);
        //开始导航前清除导航引擎监听器，避免之前未移除导致重复回调
        Logger.d("AMapNavigator", "remove listener = " + this, LogLevel.RELEASE);
        // Removal is posted here, before startAmapNavi posts the re-registration, so a listener
        // left over from an earlier session is not added a second time.
        removeListeners(this, this);

        // Kept for later callbacks; route recalculation results are ignored while this is null.
        this.naviOption = naviOption;

        if (selectedRouteId >= 0) {
            //路线选择的方案需要手动触发算路回调
            HashMap<Integer, AMapNaviPath> naviPaths = getAMapNavi().getNaviPaths();
            if (naviPaths == null) {
                notifyStatusMessage(-1, "navi start error navi path is null.");
                return this;
            }
            // Makes the engine navigate the selected path before the summary is built from that
            // same path.
            getAMapNavi().selectRouteId(selectedRouteId);

            AMapNaviPath selectNavPath = naviPaths.get(selectedRouteId);
            Logger.d("AMapNavigator", "selectNavPath= " + selectNavPath + ",size:"
                    + naviPaths.size(), LogLevel.RELEASE);
            if (selectNavPath == null) {
                notifyStatusMessage(-2, "navi start error navi path is null.");
                return this;
            }
            naviInfo = RouteConverter.buildNaviInfo(naviOption, selectNavPath);
            List<TrafficStatus> trafficStatus = RouteConverter.buildTrafficStatuses(selectNavPath);
            naviInfo.setTrafficStatuses(trafficStatus);
            // The route is announced to listeners before the engine starts, so they get the route
            // even if the start then fails.
            notifyRouteCalculated(naviOption, naviInfo, LBSConfig.CalRouteReason.ROUTE_TYPE_COMMON);
            buildAmapNaviInfo(naviInfo);
            boolean startRet = startAmapNavi(naviOption);
            if (startRet) {
                // Distance and time are passed twice because at start the remaining values equal
                // the totals.
                needRouteRefresh = true;
                statisticsInfo.setRouteRetainDistance(naviInfo.getAllLength(), naviInfo.getAllTime(),
                        naviInfo.getAllLength(), naviInfo.getAllTime());
                notifyNaviOption(naviOption);
                // Publishes guidance at once from the seeded snapshot instead of waiting for the
                // first engine progress callback.
                updateGuidanceInfo();
            } else {
                notifyStatusMessage(-1, "navi start error");
            }
        } else {
            //算路未成功之前取消算路不会触发失败回调
            routePlanTask = new AMapRouteQuery().query(naviOption, new QueryResultListener() {
                @Override
                public void onSuccess(QueryOption queryOption, QueryResult result) {
                    Logger.d("AMapNavigator", "on route plan success ,naviOption:" + queryOption,
                            LogLevel.RELEASE);
                    // Cleared first, so a later onError for this query no longer sees an
                    // outstanding task.
                    routePlanTask = null;
                    RoutePlanResult routeResult = (RoutePlanResult) result;
                    naviInfo = (NaviInfo) routeResult.getData();
                    // Traffic statuses are read from the engine's current path rather than from
                    // the query result.
                    List<TrafficStatus> trafficStatus = RouteConverter.buildTrafficStatuses(getAMapNavi()
                            .getNaviPath());
                    naviInfo.setTrafficStatuses(trafficStatus);
                    notifyRouteCalculated(naviOption, naviInfo, LBSConfig.CalRouteReason.ROUTE_TYPE_COMMON);
                    buildAmapNaviInfo(naviInfo);
                    boolean startRet = startAmapNavi(naviOption);
                    if (startRet) {
                        needRouteRefresh = true;
                        statisticsInfo.setRouteRetainDistance(naviInfo.getAllLength(), naviInfo.getAllTime(),
                                naviInfo.getAllLength(), naviInfo.getAllTime());
                        notifyNaviOption(naviOption);
                        updateGuidanceInfo();
                    } else {
                        notifyStatusMessage(-1, "navi start error");
                    }
                }

                @Override
                public void onError(QueryOption queryOption, int errorCode, String message) {
                    Logger.d("AMapNavigator", "on route plan error = " + errorCode
                            + " ,naviOption:" + queryOption + " ,routePlan:" + routePlanTask,
                            LogLevel.RELEASE);
                    // The failure is forwarded only while the task reference is still set, and it
                    // is cleared either way.
                    if (routePlanTask != null) {
                        notifyOptionChanged(naviOption, errorCode, false);
                    }
                    routePlanTask = null;
                }
            }, null);
        }
        return this;
    }

    @Override
    public void stopNavigation() {
        Logger.d("AMapNavigator", "stopNavi=" + naviRunning, LogLevel.RELEASE);
        if (naviRunning) {
            naviRunning = false;
            exitNavi(false);
        }
    }

    /**
     * Shared shutdown path. When isEnd is true (arrival or end of emulation), statistics go out as
     * trip statistics; a manual stop sends them as route statistics. The end point and end time
     * are stamped before either notification. State is cleared and listeners unregistered last,
     * after the engine has been stopped.
     */
    private void exitNavi(boolean isEnd) {
        if (naviOption != null) {
            statisticsInfo.setEndPoi(naviOption.getEndPoi());
        }
        statisticsInfo.setEndTimestamp(System.currentTimeMillis());
        if (isEnd) {
            notifyTripStatistics(statisticsInfo);
        } else {
            notifyRouteStatistics(statisticsInfo);
        }
        getAMapNavi().stopGPS();
        getAMapNavi().stopNavi();
        Logger.d("AMapNavigator", "navExit, is end = " + isEnd + ", statistic:"
                + statisticsInfo + ", remove listener = " + this, LogLevel.RELEASE);
        // Also resets selectedRouteId to -1, so the next start plans a route unless selectRoute is
        // called again.
        clearState();
        removeListeners(this, this);
    }

    /**
     * Switches with flag 1 on the engine; switchElevatedRoad below uses flag 2.
     */
    public void switchToParallelRoad() {
        Logger.d("AMapNavigator", "switchParallelRoad", LogLevel.RELEASE);
        getAMapNavi().switchParallelRoad(1);
    }

    public void switchElevatedRoad(int i) {
        getAMapNavi().switchParallelRoad(2);
        Logger.d("AMapNavigator", "switchElevatedRoad flag = " + i, LogLevel.RELEASE);
    }

    /**
     * Maps true to broadcast mode 2 and false to mode 1, and returns the engine's result for that
     * call.
     */
    public boolean setDetailPlayMode(boolean flag) {
        boolean ret;
        if (flag) {
            ret = getAMapNavi().setBroadcastMode(2);
        } else {
            ret = getAMapNavi().setBroadcastMode(1);
        }
        Logger.d("AMapNavigator", "setNaviDetailPlayMode, detailPlayMode:" + flag
                + " ,ret=" + ret, LogLevel.RELEASE);
        return ret;
    }

    @Override
    public void onPoiSelected(PoiInfo poiInfo) {
        statisticsInfo.setStartPoi(poiInfo);
    }

    @Override
    public void cancel() {
        Logger.d("AMapNavigator", "cancelRoutePlan", LogLevel.RELEASE);
        if (routePlanTask != null) {
            routePlanTask.cancel();
        }
        //重新设置监听器
        Logger.d("AMapNavigator", "set listener = " + this, LogLevel.RELEASE);
        addListeners(this, this);
    }

    @Override
    public void onInitNaviFailure() {
        Logger.d("AMapNavigator", "onInitNaviFailure", LogLevel.RELEASE);
        naviInitialized = false;
    }

    @Override
    public void onInitNaviSuccess() {
        Logger.d("AMapNavigator", "onInitNaviSuccess", LogLevel.RELEASE);
        naviInitialized = true;
    }

    @Override
    public void onStartNavi(int type) {
        Logger.d("AMapNavigator", "onStartNavi", LogLevel.RELEASE);
        naviRunning = true;
    }

    /**
     * Rebuilds traffic statuses from the engine's current path and republishes the route summary;
     * it is skipped before any route exists.
     */
    @Override
    public void onTrafficStatusUpdate() {
        Logger.d("AMapNavigator", "onTrafficStatusUpdate", LogLevel.RELEASE);
        if (naviInfo == null) {
            return;
        }
        List<TrafficStatus> trafficStatus = RouteConverter.buildTrafficStatuses(getAMapNavi().getNaviPath());
        naviInfo.setTrafficStatuses(trafficStatus);
        notifyNaviInfoUpdate(naviInfo);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // Stored even when null; updateGuidanceInfo checks both the location and its coordinate
        // before using it.
        lastLocation = location;
        if (location != null && location.getCoord() != null) {
            locationChangeCount++;
            // Example: the tenth fix makes the count 10, so it is logged and the count returns to
            // 0; fixes one to nine are only forwarded.
            if (locationChangeCount % 10 == 0) {
                locationChangeCount = 0;
                Logger.d("AMapNavigator", "onLocationChange=" + location.getCoord()
                        + ", speed:" + location.getSpeed() + ", step:" + location.getCurStepIndex()
                        + ", link:" + location.getCurLinkIndex() + ", point:" + location.getCurPointIndex());
            }
            // Every fix with a coordinate is forwarded, whether or not it was logged.
            notifyLocationUpdated(location);
        }
    }

    @Override
    @Deprecated
    public void onGetNavigationText(int type, String s) {
        Logger.d("AMapNavigator", "onGetNavigationText=" + s + ",type=" + type, LogLevel.RELEASE);
        // The speak flag depends only on the callback type.
        boolean needSpeak = type == 8;
        // 播报当前车速时补上车速数值
        if (!TextUtils.isEmpty(s) && s.equals("当前车速")) {
            s = "当前车速" + QQMusicLauncher.formatNumber(amapNaviInfo.getCurrentSpeed());
        }
        notifyQuerySource(QuerySource.AMAP, s, needSpeak);
        if (!TextUtils.isEmpty(s)) {
            // Only non-empty texts are fed into the trip statistics.
            statisticsInfo.analyseText(s);
        }
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onEndEmulatorNavi() {
        Logger.d("AMapNavigator", "onEndEmulatorNavi", LogLevel.RELEASE);
        naviRunning = false;
        exitNavi(true);
    }

    @Override
    public void onArriveDestination() {
        Logger.d("AMapNavigator", "onArriveDestination", LogLevel.RELEASE);
        naviRunning = false;
        exitNavi(true);
    }

    @Override
    @Deprecated
    public void onReCalculateRouteForYaw() {
        Logger.d("AMapNavigator", "onReCalculateRouteForYaw", LogLevel.RELEASE);
    }

    @Override
    @Deprecated
    public void onReCalculateRouteForTrafficJam() {
        Logger.d("AMapNavigator", "onReCalculateRouteForTrafficJam", LogLevel.RELEASE);
    }

    @Override
    public void onArrivedWayPoint(int i) {
        Logger.d("AMapNavigator", "onArrivedWayPoint " + i, LogLevel.RELEASE);
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
        Logger.d("AMapNavigator", "onGpsOpenStatus = " + b, LogLevel.RELEASE);
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        cameraInfos = aMapNaviCameraInfos;
        if (aMapNaviCameraInfos != null) {
            cameraInfoLog.delete(0, cameraInfoLog.length());
            for (AMapNaviCameraInfo info: aMapNaviCameraInfos) {
                cameraInfoLog.append("[").append("x:").append(info.getY()).append(", y:")
                        .append(info.getX()).append(", type:").append(info.getCameraType()).append("], ");
            }
            Logger.d("AMapNavigator", "updateCameraInfo info: " + cameraInfoLog);
        } else {
            Logger.d("AMapNavigator", "updateCameraInfo aMapNaviCameraInfos is null");
        }
    }

    /**
     * 区间测速状态改变（区间测速状态在不进入-》进入-》离开之间切换）
     *
     * @param cameraInfoStart 区间测速起始摄像头信息
     * @param cameraInfoEnd   区间测速终点摄像头信息
     * @param carEnterStatus  是否进入区间测速摄像头进入区间： 1未进入，2进入，3离开
     */
    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo cameraInfoStart, AMapNaviCameraInfo cameraInfoEnd, int carEnterStatus) {
        // Status meaning, per the documented values: 1 not yet entered, 2 entered, 3 left.
        // Statuses 1 and 2 keep the endpoints so that guidance can show the section limit while
        // approaching and inside; any other status clears them.
        this.carEnterStatus = carEnterStatus;
        if (carEnterStatus == 2 || carEnterStatus == 1) {
            //进入区间测速或者即将进入（在区间测速显示范围内就能显示区间测速的限制速度）
            int averageSpeed = cameraInfoEnd.getAverageSpeed();
            int[] endSpeeds = cameraInfoEnd.getSpeed();
            // The section limit is the first entry of the end camera's speed array, or 0 when the
            // array is null or empty.
            int limitSpeed = (endSpeeds != null && endSpeeds.length > 0) ? endSpeeds[0] : 0;
            int recommendSpeedInRemainDist = cameraInfoEnd.getReasonableSpeedInRemainDist();
            int distance = cameraInfoEnd.getCameraDistance();
            intervalCameraCount++;
            // Example: the fifth in-range update makes the count 5, so it is logged and the count
            // is reset.
            if (intervalCameraCount % 5 == 0) {
                intervalCameraCount = 0;
                Logger.d("AMapNavigator", "updateIntervalCameraInfo AverageSpeed = " + averageSpeed
                        + ", LimitSpeed = " + limitSpeed + ", recommendSpeed = " + recommendSpeedInRemainDist
                        + ", Distance = " + distance + ", Status = "
                        + (carEnterStatus == 2 ? "ENTER" : "UNENTER"), LogLevel.RELEASE
                );
            }
            intervalCameraStart = cameraInfoStart;
            intervalCameraEnd = cameraInfoEnd;
        } else {
            String changeStatus;
            switch (carEnterStatus) {
                case 0:
                    changeStatus = "UNKNOWN";
                    break;
                case 1:
                    changeStatus = "UNENTER";
                    break;
                case 3:
                    changeStatus = "LEAVE";
                    break;
                default:
                    // Unlisted statuses are logged as their raw number.
                    changeStatus = String.valueOf(carEnterStatus);
                    break;
            }
            //已经离开区间测速排摄像头（离开时消除区间测速的限制速度）
            Logger.d("AMapNavigator", "updateIntervalCameraInfo status: " + changeStatus);
            // Clearing either endpoint makes the next guidance update drop the interval-camera
            // block.
            intervalCameraStart = null;
            intervalCameraEnd = null;
        }
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        serviceAreaUpdateCount++;
        if (serviceAreaUpdateCount % 5 == 0) {
            serviceAreaUpdateCount = 0;
            if (aMapServiceAreaInfos != null) {
                for (AMapServiceAreaInfo info : aMapServiceAreaInfos) {
                    Logger.d("AMapNavigator", "onServiceAreaUpdate:--remainDist:"
                            + info.getRemainDist() + "--name:" + info.getName() + "--type:" + info.getType(), LogLevel.RELEASE);
                }

            } else {
                Logger.d("AMapNavigator", "onServiceAreaUpdate aMapServiceAreaInfos is null");
            }
        }
        // Stored after the throttled log, so every update is kept even when it is not logged.
        serviceAreas = aMapServiceAreaInfos;
    }

    @Override
    public void onNaviInfoUpdate(com.amap.api.navi.model.NaviInfo naviinfo) {
        Logger.d("AMapNavigator", "onNaviInfoUpdate, step = " + naviinfo.getCurStep()
                + ", link = " + naviinfo.getCurLink() + ", point = "
                + naviinfo.getCurPoint());
        // Progress that arrives before a route summary exists is dropped.
        if (naviInfo == null) {
            return;//导航详细信息更新时导航路线未初始化，就不处理了
        }
        amapNaviInfo = naviinfo;
        if (needRouteRefresh) {
            needRouteRefresh = false;
        }
        updateGuidanceInfo();
    }

    /**
     * Merges the cached engine data into guidanceInfo and publishes it. It needs both the route
     * summary and a progress snapshot. Each block below either refreshes its fields or clears
     * them, so values that went stale in an earlier update are not carried over.
     */
    private void updateGuidanceInfo() {
        if (amapNaviInfo == null || naviInfo == null) {
            Logger.w("AMapNavigator", "notifyNaviInfoUpdate currentNavInfo = "
                    + amapNaviInfo + ", naviInfo:" + naviInfo);
            return;
        }

        if (amapNaviInfo != null) {
            // Statistics get the route totals together with the engine's remaining distance and
            // time.
            statisticsInfo.setRouteRetainDistance(naviInfo.getAllLength(), naviInfo.getAllTime(),
                    amapNaviInfo.getPathRetainDistance(), amapNaviInfo.getPathRetainTime());
        }

        if (guidanceInfo == null) {
            guidanceInfo = new NaviInfo(naviInfo);
        }
        if (cameraInfos != null && cameraInfos.length > 0) {
            // Example: for cameras [type 1, type 0 at 60, type 0 at 80], the loop picks the second
            // one, so the limit is 60. If no camera has type 0 with a positive speed, the first
            // camera is used.
            AMapNaviCameraInfo cameraToCalculate = cameraInfos[0];//取第一个限速摄像头为准，否则取第一个摄像头

            for (AMapNaviCameraInfo cameraInfo : cameraInfos) {
                if (cameraInfo.getCameraType() == 0 && cameraInfo.getCameraSpeed() > 0) {
                    cameraToCalculate = cameraInfo;
                    break;
                }
            }
            guidanceInfo.setCameraDistance(cameraToCalculate.getCameraDistance());
            guidanceInfo.setCameraType(cameraToCalculate.getCameraType());
            // Only a type-0 camera sets a speed limit; any other type publishes a limit of 0.
            if (cameraToCalculate.getCameraType() == 0) {
                Logger.d("AMapNavigator", "limit camera = " + cameraToCalculate.getCameraSpeed());
                guidanceInfo.setLimitSpeed(cameraToCalculate.getCameraSpeed());
            } else {
                guidanceInfo.setLimitSpeed(0);
            }
            guidanceInfo.setCameraCoord(new AILonlat(cameraToCalculate.getX(), cameraToCalculate.getY()));
            guidanceInfo.setCameras(cameraInfos);
        } else {
            guidanceInfo.setCameraDistance(0);
            guidanceInfo.setLimitSpeed(0);
            guidanceInfo.setCameras(null);
        }
        // Car fields are left unchanged when there is no usable fix.
        if (lastLocation != null && lastLocation.getCoord() != null) {
            guidanceInfo.setCarSpeed(lastLocation.getSpeed());
            guidanceInfo.setCarCoord(new AILonlat(lastLocation.getCoord().getLongitude(),
                    lastLocation.getCoord().getLatitude()));
            guidanceInfo.setCarDirection((int) lastLocation.getBearing());
        }
        if (serviceAreas != null && serviceAreas.length > 0) {
            int length = serviceAreas.length;
            serviceAreaList.clear();
            for (int i = 0; i < length; i++) {
                // Example: at speed 20, an area with remainDist 8 is skipped, while at speed 3 it
                // is kept.
                if (lastLocation != null && lastLocation.getSpeed() > 5 && serviceAreas[i].getRemainDist() < 10) {
                    //车速大于5且距离服务区小于10米，就不在处理这个服务区了
                    continue;
                }
                NaviServiceAreaInfo serviceArea = new NaviServiceAreaInfo(serviceAreas[i].getRemainDist(),serviceAreas[i].getType(),serviceAreas[i].getName());
                serviceAreaList.add(serviceArea);
            }
            if (serviceAreaList.size() > 0) {
                guidanceInfo.setNaviServiceAreaInfo(serviceAreaList.toArray(new NaviServiceAreaInfo[0]));
            } else {
                // When every area was skipped, the cache is dropped, so later updates show none
                // until the engine sends a new list.
                serviceAreas = null;
                guidanceInfo.setNaviServiceAreaInfo(null);
            }
        } else {
            guidanceInfo.setNaviServiceAreaInfo(null);
        }
        // Published only when both endpoints are cached, which updateIntervalCameraInfo allows for
        // statuses 1 and 2.
        if (intervalCameraStart != null && intervalCameraEnd != null) {
            intervalCameraInfo.setAverageSpeed(intervalCameraEnd.getAverageSpeed());
            intervalCameraInfo.setRemainDistance(intervalCameraEnd.getCameraDistance());
            intervalCameraInfo.setRecommendSpeedInRemainDist(intervalCameraEnd.getReasonableSpeedInRemainDist());
            intervalCameraInfo.setStartPosition(intervalCameraStart.getY(), intervalCameraStart.getX());
            intervalCameraInfo.setEndPosition(intervalCameraEnd.getY(), intervalCameraEnd.getX());
            intervalCameraInfo.setCarEnterStatus(carEnterStatus);
            int[] speeds = intervalCameraEnd.getSpeed();
            if (speeds != null && speeds.length > 0) {
                intervalCameraInfo.setLimitSpeed(speeds[0]);
            } else {
                intervalCameraInfo.setLimitSpeed(0);
            }
            guidanceInfo.setIntervalCameraInfo(intervalCameraInfo);
        } else {
            guidanceInfo.setIntervalCameraInfo(null);
        }
        if (amapNaviInfo != null) {
            guidanceInfo.setCurLink(amapNaviInfo.getCurLink());
            guidanceInfo.setCurPoint(amapNaviInfo.getCurPoint());
            guidanceInfo.setCurRoadName(amapNaviInfo.getCurrentRoadName());
            guidanceInfo.setNextRoadName(amapNaviInfo.getNextRoadName());
            guidanceInfo.setCurStep(amapNaviInfo.getCurStep());
            int cStepRetainDistance = amapNaviInfo.getCurStepRetainDistance();
            int diffDistance = 0;

            // The correction is applied only when it is enabled, the step still has distance left,
            // and a next step exists. The offset comes from the next step's first-link road class,
            // in full for icon types 2, 4, 9 and 20 and halved for 7, 3 and 5; other icon types
            // use 0.
            if (diffCorrectionEnabled && cStepRetainDistance > 0) {
                //cStepRetainDistance大于0
                AMapNavi amapNavi = getAMapNavi();
                if (amapNavi != null) {
                    AMapNaviPath naviPath = amapNavi.getNaviPath();
                    int cStepIndex = amapNaviInfo.getCurStep();
                    // True when a step after the current one exists, which guards the next-step
                    // lookup below.
                    boolean isSoon = (naviPath.getSteps().size() > cStepIndex + 1);
                    if (isSoon) {
                        // 按下一段道路等级和转向图标修正剩余距离
                        int nextRoadClass = naviPath.getSteps().get(cStepIndex + 1).getLinks().get(0).getRoadClass();
                        switch (amapNaviInfo.getIconType()) {
                            case 2:
                            case 4:
                            case 9:
                            case 20:
                                diffDistance = getRoadClassOffset(nextRoadClass);
                                break;
                            case 7:
                            case 3:
                            case 5:
                                diffDistance = getRoadClassOffset(nextRoadClass) / 2;
                                break;
                        }
                        Logger.d("AMapNavigator", "-----cStepRetainDistance = "
                                + cStepRetainDistance + ", roadClass:" + getRoadClassName(nextRoadClass)
                                + ",  diffDistance:" + diffDistance);
                    }
                }
            }
            // Example: remaining step distance 120, icon 2 and a next road of class 0 give an
            // offset of 40, so 80 is published and a path distance of 5000 becomes 4960. With icon
            // 3 and class 1 the offset is 30/2 = 15. Results below zero are clamped to 0.
            cStepRetainDistance = cStepRetainDistance - diffDistance;
            cStepRetainDistance = cStepRetainDistance < 0 ? 0 : cStepRetainDistance;
            guidanceInfo.setCurStepRetainDistance(cStepRetainDistance);
            guidanceInfo.setCurStepRetainTime(amapNaviInfo.getCurStepRetainTime());
            // The same offset is subtracted from the whole-path distance, so both figures stay
            // consistent; the remaining times are not corrected.
            int pathRetainDistance = amapNaviInfo.getPathRetainDistance() - diffDistance;
            pathRetainDistance = pathRetainDistance < 0 ? 0 : pathRetainDistance;
            guidanceInfo.setPathRetainDistance(pathRetainDistance);
            guidanceInfo.setPathRetainTime(amapNaviInfo.getPathRetainTime());
            guidanceInfo.setIconType(amapNaviInfo.getIconType());
            guidanceInfo.setIconBitmap(amapNaviInfo.getIconBitmap());
            guidanceInfo.setNaviType(amapNaviInfo.getNaviType());
        }
        notifyNaviInfo(guidanceInfo);
        naviInfoCount++;
        // Example: updates 1 to 4 only publish guidance; the fifth also publishes statistics and
        // resets the counter.
        if (naviInfoCount % 5 == 0) {
            naviInfoCount = 0;
            notifyNaviStatistics(statisticsInfo);
        }
    }

    /**
     * Used only for the correction log line. It returns null for classes outside 0 to 10.
     */
    private String getRoadClassName(int type) {
        String roadClassName = null;
        if (type == 0) {
            roadClassName = "0 高速公路";
        } else if (type == 1) {
            roadClassName = "1 国道";
        } else if (type == 2) {
            roadClassName = "2 省道";
        } else if (type == 3) {
            roadClassName = "3 县道";
        } else if (type == 4) {
            roadClassName = "4 乡公路";
        } else if (type == 5) {
            roadClassName = "5 县乡村内部道路";
        } else if (type == 6) {
            roadClassName = "6 主要大街、城市快速道";
        } else if (type == 7) {
            roadClassName = "7 主要道路 ";
        } else if (type == 8) {
            roadClassName = "8 次要道路";
        } else if (type == 9) {
            roadClassName = "9 普通道路";
        } else if (type == 10) {
            roadClassName = "10 非导航道路";
        }
        return roadClassName;
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        Logger.d("AMapNavigator", "showCross", LogLevel.RELEASE);
        notifyBitmap(true, aMapNaviCross.getBitmap());
    }

    @Override
    public void hideCross() {
        Logger.d("AMapNavigator", "hideCross", LogLevel.RELEASE);
        // Casting null selects which overload of notifyBitmap is called; hideModeCross does the
        // same for notifyBytes.
        notifyBitmap(false, (Bitmap) null);
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        Logger.d("AMapNavigator", "showModeCross", LogLevel.RELEASE);
        notifyBytes(true, aMapModelCross.getPicBuf1());
    }

    @Override
    public void hideModeCross() {
        Logger.d("AMapNavigator", "hideModeCross", LogLevel.RELEASE);
        notifyBytes(false, (byte[]) null);
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
        // Notifies only when the weak-signal flag actually changes, so repeated identical reports
        // are suppressed.
        if (gpsSignalWeak != b) {
            gpsSignalWeak = b;
            notifyFlag(b);
            Logger.d("AMapNavigator", "onGpsSignalWeak = " + b);
        }
    }

    @Override
    public void onStopNavi() {
        Logger.d("AMapNavigator", "onStopNavi", LogLevel.RELEASE);
    }

    @Override
    public void onSelectRouteId(int id) {
        Logger.d("AMapNavigator", "onSelectRouteId, id = " + id, LogLevel.RELEASE);
        notifyEvent();
    }

    @Override
    public void updateBackupPath(NaviPath[] path) {
        Logger.d("AMapNavigator", "updateBackupPath, path = "
                + (path == null ? "0": path.length), LogLevel.RELEASE);
        // Forwards the engine's alternative paths as given, including null, which is logged as
        // "0".
        notifyPathsCalculated(path);
    }

    @Override
    public void onUpdateNaviPath() {
        Logger.d("AMapNavigator", "onUpdateNaviPath", LogLevel.RELEASE);
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {
        // Inner guidance for the alternative routes is forwarded only when the session was started
        // in multi-backup-route mode.
        if (naviOption != null && naviOption.isMultiBackupRoute() ) {
            notifyInnerNaviInfos(infos);
        }
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
        // Cleared before the null check, so a null lane info never leaves an older lane string
        // behind.
        laneInfoLog.delete(0, laneInfoLog.length());
        if (laneInfo != null) {
            laneInfoLog.append("backgroundLane=[");
            for (int i : laneInfo.backgroundLane) {
                laneInfoLog.append(i).append(",");
            }
            laneInfoLog.append("],frontLane=[");
            for (int i : laneInfo.frontLane) {
                laneInfoLog.append(i).append(",");
            }
            laneInfoLog.append("]");
            Logger.d("AMapNavigator", "showLaneInfo AMapLaneInfo = " + laneInfoLog, LogLevel.RELEASE);
            // Lane count and both lane arrays are forwarded with the show flag true; hideLaneInfo
            // sends false with 0 and nulls.
            notifyGridData(true, laneInfo.laneCount, laneInfo.backgroundLane, laneInfo.frontLane);
        } else {
            Logger.d("AMapNavigator", "showLaneInfo AMapLaneInfo = null ", LogLevel.RELEASE);
        }
    }

    @Override
    @Deprecated
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
        //已废弃，由另一个方法代替
    }

    @Override
    public void hideLaneInfo() {
        Logger.d("AMapNavigator", "hideLaneInfo", LogLevel.RELEASE);
        notifyGridData(false, 0, null, null);
    }

    @Override
    @Deprecated
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        // 已废弃，由另一个方法代替
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        //导航中实时交通设施播报的回调。
    }

    @Override
    public void onPlayRing(int i) {
        // Only ring code 101 is forwarded, as an empty text with the speak flag set.
        if (i == 101) {
            notifyQuerySource(QuerySource.AMAP, "",true);
        }
    }

    @Override
    @Deprecated
    public void onCalculateRouteFailure(int errorInfo) {
        Logger.d("AMapNavigator", "onCalculateRouteFailure=" + errorInfo, LogLevel.RELEASE);
    }

    @Override
    @Deprecated
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        if (aMapCalcRouteResult == null) {
            return;
        }
        if (naviOption == null) {
            return;
        }
        reCalculateRoute();
        int calcRouteType = aMapCalcRouteResult.getCalcRouteType();
        LBSConfig.CalRouteReason calRouteReason = LBSConfig.CalRouteReason.getReasonByValue(calcRouteType);
        naviInfo = RouteConverter.buildNaviInfo(naviOption, getAMapNavi().getNaviPath());
        List<TrafficStatus> trafficStatus = RouteConverter.buildTrafficStatuses(getAMapNavi().getNaviPath());
        naviInfo.setTrafficStatuses(trafficStatus);
        Logger.d("AMapNavigator", "onCalculateRouteSuccess CalcType:" + calcRouteType + ", reason:"
                + calRouteReason + ",result [length:" + naviInfo.getAllLength() + " ,time:" + naviInfo.getAllTime() +
                " ,strategy:" + naviInfo.getStrategy() + "] ,restriction:" + naviInfo.getRestrictionInfo(),
                LogLevel.RELEASE);
        notifyRouteCalculated(naviOption, naviInfo, calRouteReason);
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        if (aMapCalcRouteResult == null) {
            return;
        }
        Logger.d("AMapNavigator", "onCalculateRouteFailure, CalcType = " + aMapCalcRouteResult.getCalcRouteType(), LogLevel.RELEASE);
        // The true flag separates an engine-side failure from the route-query failure in
        // startNavigation, which passes false.
        notifyOptionChanged(naviOption, aMapCalcRouteResult.getErrorCode(), true);
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        Logger.d("AMapNavigator", "onNaviRouteNotify ...");
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        //自由模式巡航统计信息
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        //自由模式巡航拥堵信息更新回调
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {
        //路线TMC信息更新回调（封装类）
    }

    @Override
    public void onSuggestChangePath(long l, long l1, int i, String s) {
        //异常行驶路线提醒回调
    }

    private AMapNavi getAMapNavi() {
        // The engine is looked up on each call with the context from NaviEngine, not kept in a
        // field.
        return AMapNavi.getInstance(NaviEngine.getInstance().getContext());
    }

    /**
     * Stops any navigation already running, sets both network timeouts to 10000, posts listener
     * registration and then starts. Simulator mode runs emulation at speed 45 with start mode 2.
     * Otherwise it applies the multi-backup-route flag, starts GPS and uses start mode 1. A failed
     * start is logged and returned to the caller, which reports status -1.
     */
    private boolean startAmapNavi(NaviOption naviOption){
        getAMapNavi().stopNavi();
        getAMapNavi().setConnectionTimeout(10000);
        getAMapNavi().setSoTimeout(10000);
        Logger.d("AMapNavigator", "set listener = " + this, LogLevel.RELEASE);
        addListeners(this, this);
        boolean startNavi;
        if (naviOption.isSimulator()) {
            int speed = 45;// 模拟导航速度
            getAMapNavi().setEmulatorNaviSpeed(speed);
            startNavi = getAMapNavi().startNavi(2);
        } else {
            getAMapNavi().setMultipleRouteNaviMode(naviOption.isMultiBackupRoute());// 多算路模式
            getAMapNavi().startGPS();
            startNavi = getAMapNavi().startNavi(1);
        }
        if (!startNavi) {
            Logger.e("AMapNavigator", "startNav ret : " + startNavi, LogLevel.RELEASE);
        }
        return startNavi;
    }

    /**
     * Resets the per-trip state so that a later session starts empty. The statistics object and
     * the throttle counters are not reset here.
     */
    private void clearState() {
        guidanceInfo = null;
        lastLocation = null;
        naviInfo = null;
        amapNaviInfo = null;
        naviOption = null;
        selectedRouteId = -1;//再次导航时需要选择路线
        cameraInfos = null;
        serviceAreas = null;
        intervalCameraStart = null;
        intervalCameraEnd = null;
        gpsSignalWeak = false;
        Logger.d("AMapNavigator", "clearData", LogLevel.RELEASE);
    }

    /**
     * Runs before a recalculated route is adopted. It drops camera, service-area and
     * interval-camera caches tied to the old route, and drops guidanceInfo so that it is rebuilt
     * from the new route summary. It also records the recalculation in the statistics.
     */
    private void reCalculateRoute() {
        Logger.d("AMapNavigator", "reCalculateRoute", LogLevel.RELEASE);
        statisticsInfo.reCalculateRouteForYaw();
        cameraInfos = null;
        serviceAreas = null;
        intervalCameraStart = null;
        intervalCameraEnd = null;
        guidanceInfo = null;
    }
    //通过handler添加导航监听器
    private void addListeners (final AMapNaviListener listener, final ParallelRoadListener parallelListener) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getAMapNavi() != null) {
                    getAMapNavi().addAMapNaviListener(listener);
                    getAMapNavi().addParallelRoadListener(parallelListener);
                    Logger.d("AMapNavigator", "addAMapNaviListener, listener:" + listener,
                            LogLevel.RELEASE);
                }
            }
        });

    }
    //通过handler移除导航监听器
    private void removeListeners (final AMapNaviListener listener, final ParallelRoadListener parallelListener) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getAMapNavi() != null) {
                    getAMapNavi().removeAMapNaviListener(listener);
                    getAMapNavi().removeParallelRoadListener(parallelListener);
                    Logger.d("AMapNavigator", "removeAMapNaviListener, listener:" + listener,
                            LogLevel.RELEASE);
                }
            }
        });
    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus s) {
        int parallel = s.getmParallelRoadStatusFlag();
        int elevated = s.getmElevatedRoadStatusFlag();
        int status = s.getStatus();
        NaviParallelRoadStatusInfo statusInfo = new NaviParallelRoadStatusInfo();
        statusInfo.setmParallelRoadStatusFlag(parallel);
        statusInfo.setmElevatedRoadStatusFlag(elevated);
        statusInfo.setStatus(status);
        Logger.d("AMapNavigator", "parallel = " + parallel + ", elevated = " + elevated + ", status = " + status,
                LogLevel.RELEASE);
        notifyParallelRoadStatus(statusInfo);
    }

    @Override
    @Deprecated
    public void notifyParallelRoad(int i) {
        //已废弃，由另一个方法代替
    }

    /**
     * Distance correction, in the route's distance units, for the class of the next road. Class 3
     * and 4 share 16, and classes 6 to 9 mirror the values of 0 to 2 and 9. Class 10 and any
     * unlisted value give 0, so no correction is made.
     */
    private int getRoadClassOffset(int roadClass) {
        int offset = 0;
        switch (roadClass) {
            case 0://高速公路
                offset = 40;
                break;
            case 1://国道
                offset = 30;
                break;
            case 2://省道
                offset = 20;
                break;
            case 3://县道
            case 4://乡公路
                offset = 16;
                break;
            case 5://县乡村内部道路
                offset = 8;
                break;
            case 6://主要大街、城市快速道
                offset = 40;
                break;
            case 7://主要道路
                offset = 30;
                break;
            case 8://次要道路
                offset = 20;
                break;
            case 9://普通道路
                offset = 16;
                break;
        }
        return offset;
    }
}
