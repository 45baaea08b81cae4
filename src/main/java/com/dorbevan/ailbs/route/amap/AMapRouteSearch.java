/*
 * Computes driving routes through the AMap navigation engine and reports them as a
 * RouteSearchResult to a QueryResultListener. query turns the option's start, waypoint and end
 * POIs into NaviLatLng lists, maps the popped strategy to an AMap strategy code and registers a
 * one-shot listener. It then starts the inherited timeout timer, sets the car info and asks the
 * engine to calculate. Exactly one outcome reaches the caller: the first of route success, route
 * failure, timeout or cancel sets the shared canceled flag, and any later outcome returns early.
 * Each outcome also unregisters the listener from the AMap singleton.
 */
package com.dorbevan.ailbs.route.amap;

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
import com.dorbevan.ailbs.bean.query.SeparableOption;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.CarType;
import com.dorbevan.ailbs.bean.route.MultiRouteStrategy;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.navigation.route.RouteStrategyUtil.AMapStrategyConverter;
import com.dorbevan.ailbs.navi.NaviEngine;
import com.dorbevan.ailbs.navi.route.RouteConverter;
import com.dorbevan.ailbs.route.merge.MultiRouteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapRouteSearch extends MultiRouteQuery {

    /**
     * Listener registered for the query in progress; each query call replaces it, and cancel,
     * timeout and both result callbacks unregister it.
     */
    private AMapNaviListener naviListener;

    @Override
    public Cancelable query(final QueryOption option, final QueryResultListener listener, List<QueryResult> cachedList) {
        Logger.i("AIQuery", "AMapRouteSearch query: " + option, LogLevel.RELEASE);

        // Clears the flag left by a previous query so this query's callbacks are not dropped.
        canceled = false;

        // Without a context the AMap instance cannot be obtained, so the query fails at once with
        // code 32 and registers no listener or timer.
        if (NaviEngine.getInstance().getContext() == null) {
            Logger.e("AIQuery", "AMapRouteSearch error context is null!!!");
            if (listener != null) {
                listener.onError(option, 32, "计算路径请求失败");
            }
            return this;
        }

        RouteSearchOption routeOption = (RouteSearchOption) option;
        // Origin list given to calculateDriveRoute; any location-list POIs come first, followed by
        // the start POI if present.
        ArrayList<NaviLatLng> list = new ArrayList<>();

        List<PoiInfo> poiInfos = routeOption.getLocationList();

        if(poiInfos.size()>0){
            for (PoiInfo p : poiInfos) {
                list.add(new NaviLatLng(p.getLatitude(), p.getLongitude()));
            }
        }

        PoiInfo poiInfo;
        poiInfo = routeOption.getStartPoi();
        if (poiInfo != null) {
            list.add(new NaviLatLng(poiInfo.getLatitude(), poiInfo.getLongitude()));
        }

        // Waypoints keep their given order; a null waypoint list yields an empty list.
        ArrayList<NaviLatLng> midList = new ArrayList<>();
        List<PoiInfo> poiInfos_mid = routeOption.getWayPoints();
        if (poiInfos_mid != null) {
            for (final PoiInfo p : poiInfos_mid) {
                midList.add(new NaviLatLng(p.getLatitude(), p.getLongitude()));
            }
        }


        // Destination list holds at most the single end POI.
        ArrayList<NaviLatLng> list_2 = new ArrayList<>();
        //添加终点
        poiInfo = routeOption.getEndPoi();
        if (poiInfo != null) {
            list_2.add(new NaviLatLng(poiInfo.getLatitude(), poiInfo.getLongitude()));
        }

        // Takes a condition from the option and converts it to the integer strategy code the AMap
        // engine expects.
        MultiRouteStrategy strategy = routeOption.popCondition();
        final int routeSearchStrategy = AMapStrategyConverter.convert(getAMapNavi(), strategy);
        String pointStr = "";

        final PoiInfo startPoint = routeOption.getStartPoi();
        if(startPoint != null && startPoint.getPoint()!=null){
            pointStr = startPoint.getPoint().toString();
        }

        final PoiInfo endPoint = routeOption.getEndPoi();
        String pointEnd = "";
        if(endPoint != null && endPoint.getPoint()!=null){
            pointEnd = endPoint.getPoint().toString();
        }

        Logger.i("AIQuery", "AMapRouteSearch, Strategy:" + strategy + " , routeSearchStrategy:"+routeSearchStrategy + " , from:"+pointStr+", to:"+pointEnd, LogLevel.RELEASE);

        // Only the integer-array route success and the int-code route failure callbacks act; every
        // other navigation callback is left empty.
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
            public void onLocationChange(AMapNaviLocation naviLocation) {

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

            // The route ids in ints are keys into the engine's getNaviPaths map and are resolved
            // in reportRouteResult.
            @Override
            public void onCalculateRouteSuccess(final int[] ints) {
                Logger.i("AIQuery", "onCalculateRouteSuccess, routeIds:" + (ints==null?" null": ints.length+""), LogLevel.RELEASE);

                // Unregisters first so the shared AMap instance stops delivering callbacks to this
                // query, even if the result is then dropped.
                getAMapNavi().removeAMapNaviListener(naviListener);
                cancelTimeoutTimer();

                // A cancel or timeout that already ran has set canceled, so this late result is
                // discarded.
                if(canceled){
                    return;
                }
                // Setting the flag before reporting makes this the only outcome delivered for the
                // query.
                canceled = true;

                HashMap<Integer, AMapNaviPath> map = getAMapNavi().getNaviPaths();

                reportRouteResult((SeparableOption) option, listener, ints, map);
            }

            @Override
            public void onCalculateRouteFailure(int rCode) {
                getAMapNavi().removeAMapNaviListener(naviListener);
                cancelTimeoutTimer();
                Logger.i("AIQuery", "AMapRouteSearch calculate fail, rCode=" + rCode, LogLevel.RELEASE);
                if(canceled){
                    return;
                }
                canceled = true;
                // Passes the engine's own failure code straight to the listener.
                reportRouteFailure((SeparableOption) option, listener, rCode);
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
            public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

            }

            @Override
            public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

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
            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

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
            public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
            }

            @Override
            public void onGpsSignalWeak(boolean b) {
            }

        };

        // Registered before calculateDriveRoute so a route callback is not missed.
        getAMapNavi().addAMapNaviListener(naviListener);

        // Starts the inherited timer; if it fires first, timeout reports code 1000 and later route
        // callbacks are ignored.
        startTimeoutTimer(option, listener, null);

        String carNumber = routeOption.getCarNumber();
        CarType carType = routeOption.getCarType();
        boolean isMultiBackupRoute = routeOption.getMultiBackupRoute();
        Logger.i("AIQuery", "AMapRouteSearch search: " + routeSearchStrategy + ", carNum:"+carNumber+", isMultiBackupRoute:"+isMultiBackupRoute, LogLevel.RELEASE);

        AMapCarInfo carInfo = new AMapCarInfo();
        // A plate number turns on traffic-restriction checks; for example a NEW_ENERGY_CAR with a
        // plate is sent as type "2", and any other car type with a plate as "0".
        if (!TextUtils.isEmpty(carNumber)) {
            carInfo.setCarNumber(carNumber);
            String type = "0";
            switch (carType) {
                case NEW_ENERGY_CAR:
                    type = "2";
                    break;
            }
            carInfo.setCarType(type);
            carInfo.setRestriction(true);
        } else {
            carInfo.setCarNumber(null);
            carInfo.setRestriction(false);
        }

        getAMapNavi().setCarInfo(carInfo);

        // Asks the engine for several alternative routes when the option requests backup routes,
        // so onCalculateRouteSuccess may carry more than one id.
        getAMapNavi().setMultipleRouteNaviMode(isMultiBackupRoute);

        // Starts the asynchronous calculation; the result arrives later through naviListener.
        getAMapNavi().calculateDriveRoute(list , list_2, midList, routeSearchStrategy);
        // Returns this so the caller can cancel the running query.
        return this;
    }

    /**
     * Looks up the AMap instance on each call using NaviEngine's current context rather than
     * keeping a reference.
     */
    private AMapNavi getAMapNavi() {
        return AMapNavi.getInstance(NaviEngine.getInstance().getContext());
    }

    @Override
    public void cancel() {
        Logger.i("AIQuery", "AMapRouteSearch cancel");
        getAMapNavi().removeAMapNaviListener(naviListener);
        canceled = true;
        cancelTimeoutTimer();
    }

    @Override
    public void timeout(QueryOption option, QueryResultListener listener, List<QueryResult> cachedList) {
        Logger.i("AIQuery", "AMapRouteSearch timeout: " + option, LogLevel.RELEASE);
        getAMapNavi().removeAMapNaviListener(naviListener);
        canceled = true;
        reportRouteFailure((SeparableOption) option, listener, 1000);
    }

    /**
     * Does nothing when no listener was given; otherwise forwards rCode with the fixed failure
     * message.
     */
    private void reportRouteFailure(final SeparableOption<RouteStrategy> option, final QueryResultListener listener, int rCode) {
        Logger.i("AIQuery", "AMapRouteSearch no result", LogLevel.RELEASE);
        if (listener != null) {
            Logger.i("AIQuery", "AMapRouteSearch no result back error", LogLevel.RELEASE);
            listener.onError(option, rCode, "计算路径请求失败");
        }
    }

    /**
     * Builds one RouteInfo per route id that has a path in map and reports success, or code 32 if
     * none was built.
     */
    private void reportRouteResult(SeparableOption<MultiRouteStrategy> option, QueryResultListener listener, int[] ints, HashMap<Integer, AMapNaviPath> map) {
        Logger.i("AIQuery", "AMapRouteSearch has result, option:"+ option, LogLevel.RELEASE);
        RouteSearchResult result = new RouteSearchResult();

        // A null id array yields an empty result, which is reported as an error below.
        if(ints!=null) {
            for (int i = 0; i < ints.length; i++) {
                // Ids with no matching path are skipped; for example, ids [5, 7] with only 7 in
                // the map produce a one-route result.
                AMapNaviPath naviPath = map.get(ints[i]);
                if (naviPath != null) {
                    // The option is cast to RouteSearchOption so the converter can read route
                    // parameters alongside the engine route id and path.
                    RouteInfo routeInfo = RouteConverter.buildRouteInfo((RouteSearchOption) option, ints[i], naviPath);
                    result.addRouteInfo(routeInfo);
                    Logger.i("AIQuery", "AMapRouteSearch routeId:"+ ints[i] +" ," +
                            "result [length:"+routeInfo.getAllLength()+" ,time:"+routeInfo.getAllTime()+" ,strategy:"+routeInfo.getStrategy()+"] ," +
                            "restriction:"+routeInfo.getRestrictionInfo()
                            , LogLevel.RELEASE);
                }
            }
        }

        if (listener != null) {
            // An empty result is turned into an error instead of an empty success.
            if (result == null || result.size() == 0) {
                listener.onError(option, 32, String.format("计算路径请求失败", ""));
            }else {
                listener.onSuccess(option, result);
            }
        }
    }
}
