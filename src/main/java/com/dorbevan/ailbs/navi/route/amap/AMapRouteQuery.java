/*
 * Plans a driving route through the AMap navigation SDK as one source within a MultiRouteQuery.
 * query checks the start and end points, builds the origin, destination and waypoint lists,
 * registers a one-shot AMapNaviListener, starts the inherited timeout timer, applies car and
 * multi-route settings to the shared SDK instance, and calls calculateDriveRoute. The inherited
 * canceled flag decides which report wins among success, failure, timeout and cancel: each of
 * these sets it, and the route callbacks return early once it is set. On success, the first route
 * id found in the SDK's path map is selected and turned by RouteConverter into a RoutePlanResult.
 */
package com.dorbevan.ailbs.navi.route.amap;

import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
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
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.CarType;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.navi.NaviEngine;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.route.RouteConverter;
import com.dorbevan.ailbs.navi.route.result.RoutePlanResult;
import com.dorbevan.ailbs.navigation.route.RouteStrategyUtil;
import com.dorbevan.ailbs.route.merge.MultiRouteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapRouteQuery extends MultiRouteQuery {
    /**
     * Holds the listener of the latest query so that cancel and timeout can unregister it. Each
     * call to query replaces it.
     */
    private AMapNaviListener naviListener;


    @Override
    public Cancelable query(QueryOption query, final QueryResultListener queryResultListener, final List<QueryResult> queryResults) {
        // Resets the inherited flag, so a new query on this object is not dropped because an
        // earlier one ended.
        canceled = false;
        final NaviOption naviOption = (NaviOption) query;
        // A missing start or end point fails at once with code 32, before any listener or timer is
        // set up, and returns without calling the SDK.
        if (naviOption.getStartPoi() == null || naviOption.getEndPoi() == null) {
            Logger.log("AIQuery", "AMapRoutePlan start/end poi error", LogLevel.RELEASE);
            if (queryResultListener != null) {
                queryResultListener.onError(query, 32, "计算路径请求失败");
            }
            return this;
        }

        // The origin list holds the location-list points first and the start POI last. NaviLatLng
        // takes latitude before longitude.
        ArrayList<NaviLatLng> pointS = new ArrayList<>();
        List<PoiInfo> poiInfos = naviOption.getLocationList();
        if (poiInfos != null) {
            for (PoiInfo viaPoi : poiInfos) {
                pointS.add(new NaviLatLng(viaPoi.getLatitude(), viaPoi.getLongitude()));
            }
        }
        pointS.add(new NaviLatLng(naviOption.getStartPoi().getLatitude(), naviOption.getStartPoi().getLongitude()));

        ArrayList<NaviLatLng> pointE = new ArrayList<>();
        pointE.add(new NaviLatLng(naviOption.getEndPoi().getLatitude(), naviOption.getEndPoi().getLongitude()));

        // Waypoints come from the POI list, and a null list means none.
        ArrayList<NaviLatLng> pointM = new ArrayList<>();
        List<PoiInfo> points = naviOption.getPoiList();
        if (points != null) {
            for (PoiInfo waypoint : points) {
                pointM.add(new NaviLatLng(waypoint.getLatitude(), waypoint.getLongitude()));
            }
        }

        MultiRouteStrategy strategy = naviOption.getStrategy();
        // The app's strategy is converted to an AMap strategy code with the help of the SDK
        // instance.
        int routeSearchStrategy = RouteStrategyUtil.AMapStrategyConverter.convert(getAMapNavi(), strategy);
        Logger.log("AIQuery", "AMapNaviPlan, Strategy:" + strategy + " , routeSearchStrategy:" + routeSearchStrategy + " , from:" + naviOption.getStartPoi().getPoint() + ", to:" + naviOption.getEndPoi().getPoint(), LogLevel.RELEASE);
        if (naviOption.getPoiList() != null) {
            for (PoiInfo poiInfo : naviOption.getPoiList()) {
                Logger.log("AIQuery", "waypoint:" + poiInfo.getPoint());
            }
        }
        // Only the int[] success callback and the int failure callback carry logic. All other
        // overrides, including the AMapCalcRouteResult overloads, are empty.
        naviListener = new AMapNaviListener() {
            @Override
            public void onInitNaviFailure() {

            }

            @Override
            public void onInitNaviSuccess() {

            }

            @Override
            public void onStartNavi(int i) {

            }

            @Override
            public void onTrafficStatusUpdate() {

            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

            }

            @Override
            public void onGetNavigationText(int i, String s) {

            }

            @Override
            public void onGetNavigationText(String s) {

            }

            @Override
            public void onEndEmulatorNavi() {

            }

            @Override
            public void onArriveDestination() {

            }

            @Override
            public void onCalculateRouteSuccess(final int[] ints) {
                Logger.log("AIQuery", "onCalculateRouteSuccess, routeIds:" + (ints == null ? " null" : ints.length), LogLevel.RELEASE);
                // The listener is unregistered and the timer stopped before canceled is checked,
                // so a callback that arrives late still cleans up.
                removeNaviListener(this);
                cancelTimeoutTimer();
                if (canceled)
                    return;
                // The flag is set before reporting, so a timeout or a repeated callback that comes
                // afterwards returns early instead of reporting a second time.
                canceled = true;
                // The paths are read from the SDK singleton. The int array only names which route
                // ids to look up in that map.
                HashMap<Integer, AMapNaviPath> paths = AMapNavi.getInstance(NaviEngine.getInstance().getContext()).getNaviPaths();
                if (paths != null) {
                    Logger.log("AIQuery", "AMapRoutePlan calculate success", LogLevel.RELEASE);
                    handleRouteResult(naviOption, queryResultListener, ints, paths);
                } else {
                    Logger.log("AIQuery", "AMapRoutePlan result is null", LogLevel.RELEASE);
                    notifyNoResult(naviOption, queryResultListener, -1, queryResults);
                }
            }

            @Override
            public void onCalculateRouteFailure(int rCode) {
                removeNaviListener(this);
                cancelTimeoutTimer();
                Logger.log("AIQuery", "AMapRoutePlan calculate fail, rCode=" + rCode, LogLevel.RELEASE);
                // Like success, a query already cancelled or timed out drops the failure.
                if (canceled)
                    return;
                canceled = true;
                // The SDK's rCode is passed on only as part of the error message, not as the error
                // code.
                notifyNoResult(naviOption, queryResultListener, rCode, queryResults);
            }

            @Override
            public void notifyParallelRoad(int i) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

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
            public void onPlayRing(int i) {

            }

            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

            }

            @Override
            public void onReCalculateRouteForYaw() {

            }

            @Override
            public void onReCalculateRouteForTrafficJam() {

            }

            @Override
            public void onArrivedWayPoint(int i) {

            }

            @Override
            public void onGpsOpenStatus(boolean b) {

            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {

            }

            @Override
            public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

            }

            @Override
            public void showCross(AMapNaviCross aMapNaviCross) {

            }

            @Override
            public void hideCross() {

            }

            @Override
            public void showModeCross(AMapModelCross aMapModelCross) {

            }

            @Override
            public void hideModeCross() {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

            }

            @Override
            public void hideLaneInfo() {

            }

            @Override
            public void onGpsSignalWeak(boolean b) {

            }

            @Override
            public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

            }

            @Override
            public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

            }

            @Override
            public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

            }
        };
        // Registration is posted to the main-thread handler, so it takes effect when that thread
        // runs the task, not at this call.
        addNaviListener(naviListener);
        // The route callbacks and cancel stop this timer through cancelTimeoutTimer.
        startTimeoutTimer(query, queryResultListener, null);
        String carNumber = naviOption.getCarNumber();
        CarType carTYpeCode = naviOption.getCarType();
        boolean multiRouteNaviMode = naviOption.isMultiBackupRoute();
        Logger.log("AIQuery", "amap plan: " + routeSearchStrategy + ", carNum:" + carNumber + ", carType:" + carTYpeCode + ", isMultiBackupRoute:" + multiRouteNaviMode, LogLevel.RELEASE);
        AMapCarInfo carInfo = new AMapCarInfo();
        // Sending a car number also turns on restriction handling in the SDK car info.
        if (!TextUtils.isEmpty(carNumber)) {
            carInfo.setCarNumber(carNumber);
            String carTypeValue;
            // NEW_ENERGY_CAR maps to type "2", and every other CarType maps to "0".
            switch (carTYpeCode) {
                case NEW_ENERGY_CAR:
                    carTypeValue = "2";
                    break;
                default:
                    carTypeValue = "0";
                    break;
            }
            carInfo.setCarType(carTypeValue);
            carInfo.setRestriction(true);
        } else {
            carInfo.setCarNumber(null);
            carInfo.setRestriction(false);
        }
        // Car info and multi-route mode are set on the shared SDK instance before the calculation
        // starts, so that they apply to it.
        getAMapNavi().setCarInfo(carInfo);
        getAMapNavi().setMultipleRouteNaviMode(multiRouteNaviMode);
        getAMapNavi().calculateDriveRoute(pointS, pointE, pointM, routeSearchStrategy);
        // Returns itself as the Cancelable. The result arrives later through the listener or the
        // timeout path.
        return this;
    }


    /**
     * Does not notify the result listener, so a cancelled query ends without any callback.
     */
    @Override
    public void cancel() {
        Logger.log("AIQuery", "AMapRoutePlan cancel", LogLevel.RELEASE);
        // Marks the query, stops the timer and unregisters the listener.
        canceled = true;
        cancelTimeoutTimer();
        if (naviListener != null) {
            removeNaviListener(naviListener);
        }
    }

    /**
     * Marks the query cancelled first, so a route callback that arrives later is dropped. It then
     * reports failure with code 1000 in the message.
     */
    @Override
    public void timeout(QueryOption query, final QueryResultListener queryResultListener, final List<QueryResult> queryResults) {
        Logger.log("AIQuery", "AMapRoutePlan timeout", LogLevel.RELEASE);
        canceled = true;
        if (naviListener != null) {
            removeNaviListener(naviListener);
        }
        final NaviOption naviOption = (NaviOption) query;
        notifyNoResult(naviOption, queryResultListener, 1000, queryResults);

    }

    /**
     * Always reports error code 31 to the listener, with the given code only inside the message:
     * rCode 3 gives "查询失败,3". A null listener means nothing is reported.
     */
    private void notifyNoResult(NaviOption naviOption, final QueryResultListener queryResultListener, int errorCode, List<QueryResult> queryResults) {
        Logger.log("AIQuery", "AMapRoutePlan no result", LogLevel.RELEASE);
        if (queryResultListener != null) {
            Logger.log("AIQuery", "AMapRoutePlan no result back error", LogLevel.RELEASE);
            queryResultListener.onError(naviOption, 31, String.format("查询失败,%s", errorCode + ""));
        }
    }


    /**
     * Selects a route and converts it, or reports code 32 when no listed id is present in the path
     * map.
     */
    private void handleRouteResult(NaviOption naviOption, QueryResultListener queryResultListener, int[] ints, HashMap<Integer, AMapNaviPath> paths) {
        Logger.log("AIQuery", "AMapRoutePlan has result, option:" + naviOption, LogLevel.RELEASE);
        AMapNaviPath aMapNaviPath = null;
        if (ints != null) {
            // Picks the first id, in callback order, that has a path: ids [5, 7] with only 7 in
            // the map pick 7. The SDK is also told to select that route.
            for (int i = 0; i < ints.length; i++) {
                aMapNaviPath = paths.get(ints[i]);
                if (aMapNaviPath != null) {
                    AMapNavi.getInstance(NaviEngine.getInstance().getContext()).selectRouteId(ints[i]);
                    Logger.log("AIQuery", "AMapRoutePlan choice routeId:" + ints[i], LogLevel.RELEASE);
                    break;
                }
            }
        }
        if (aMapNaviPath != null) {
            // The result is built through buildNaviInfo, so its strategy comes from the
            // NaviOption, not from the SDK path.
            RouteInfo path = RouteConverter.buildNaviInfo(naviOption, aMapNaviPath);
            RoutePlanResult routePlanResult = new RoutePlanResult();
            routePlanResult.setData(path);
            Logger.log("AIQuery", "AMapRoutePlan option:" + naviOption + " ,result [length:" + path.getAllLength() + " ,time:" + path.getAllTime() + " ,strategy:" + path.getStrategy() + "] ," + "restriction:" + path.getRestrictionInfo(), LogLevel.RELEASE);
            if (queryResultListener != null) {
                queryResultListener.onSuccess(naviOption, routePlanResult);
            }
        } else {
            // This is reached when the id array is null, or when none of its ids is present in the
            // map.
            Logger.log("AIQuery", "AMapRoutePlan failed, drivePath is null", LogLevel.RELEASE);
            if (queryResultListener != null) {
                queryResultListener.onError(naviOption, 32, String.format("计算路径请求失败", ""));
            }
        }
    }


    /**
     * Looks up the SDK singleton again on each call, using the engine's context.
     */
    private AMapNavi getAMapNavi() {
        return AMapNavi.getInstance(NaviEngine.getInstance().getContext());
    }

    /**
     * Posting to the main thread keeps every SDK listener change on that thread. A null SDK
     * instance makes this do nothing.
     */
    private void addNaviListener(final AMapNaviListener listener) {
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getAMapNavi() != null) {
                    getAMapNavi().addAMapNaviListener(listener);
                    Logger.log("AIQuery", "addAMapNaviListener, listener:" + String.valueOf(listener), LogLevel.RELEASE);
                }
            }
        });
    }

    /**
     * Like registration, removal runs later on the main thread, so a callback may still arrive
     * before it takes effect. The canceled check guards against that.
     */
    private void removeNaviListener(final AMapNaviListener listener) {
        getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getAMapNavi() != null) {
                    getAMapNavi().removeAMapNaviListener(listener);
                    Logger.log("AIQuery", "removeAMapNaviListener", LogLevel.RELEASE);
                }
            }
        });
    }


}
