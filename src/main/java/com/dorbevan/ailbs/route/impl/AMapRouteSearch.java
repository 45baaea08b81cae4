/*
 * Plans driving routes through the AMap navigation engine for one strategy per call and returns
 * every path the engine produces. query builds the start list from the option's extra locations
 * followed by the start point, and pops one strategy. It then registers a listener on the AMapNavi
 * instance, arms the timeout, sets the vehicle plate and starts the calculation. The listener
 * sends success to handleResult and failure to handleNoResult. Success, failure, cancel and
 * timeout each remove the listener. Unlike the reroute search, nothing is chained across
 * strategies or merged.
 */
package com.dorbevan.ailbs.route.impl;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCarInfo;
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
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.base.utils.RouteStragegyUtil;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.SeparableOption;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.navi.AINavigator;
import com.dorbevan.ailbs.navi.route.RouteUtils;
import com.dorbevan.ailbs.route.base.RouteQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 高德地图路径规划类
 *
 */
public class AMapRouteSearch extends RouteQuery {
    /**
     * Holds the listener registered by the latest query, so cancel, timeout and the callbacks can
     * remove that same object; a new query replaces it.
     */
    private AMapNaviListener naviListener;
     
    @Override
    public Cancelable query(final QueryOption queryOption, final QueryResultListener listener, final List<QueryResult> result) {
        AILog.d("AIQuery", "AMapRouteSearch query: " + queryOption, LogLevel.RELEASE);
        // 标记
        canceled = false;
        
        // 请求发起
        final RouteSearchOption routeSearchOption = (RouteSearchOption)queryOption;
        
        // Start points are the option's location list in order, then the start POI last. For
        // example, two locations give [loc1, loc2, start].
        List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
		List<PoiInfo> poiInfos = routeSearchOption.getLocationList();
		if (poiInfos.size() > 0) {
			for (PoiInfo poiInfo : poiInfos) {
				startPoints.add(new NaviLatLng(poiInfo.getLatitude(), poiInfo.getLongitude()));
			}
		}
        startPoints.add(new NaviLatLng(routeSearchOption.getStartPoi().getLatitude(), routeSearchOption.getStartPoi().getLongitude()));

        // There is a single end point, the option's end POI.
        List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
        endPoints.add(new NaviLatLng(routeSearchOption.getEndPoi().getLatitude(), routeSearchOption.getEndPoi().getLongitude()));

        // Only one strategy is taken per call; any strategies still left in the option are not
        // used by this class.
        final RouteStrategy strategy = routeSearchOption.popCondition();
        
        
        if(AINavigator.getInst().getContext() == null ){
			 Log.e("xxx", "error context is null");
		 }
        
        // The conversion takes the AMapNavi instance as well as the strategy, so the context must
        // be available here.
        int routeSearchStrategy = RouteStragegyUtil.AMapRouteStragegy.toAMapRoutePlanStrategy(AMapNavi.getInstance(AINavigator.getInst().getContext()), strategy);
        AILog.d("AIQuery", "AMapRouteSearch, Strategy:" 
                + strategy 
                + ":(" + RouteStrategy.getRouteSearchStrategyDescrption(strategy) + ") "
                + " , routeSearchStrategy:" 
                + routeSearchStrategy 
                + " , from:" + routeSearchOption.getStartPoi().getPoint().toString() + ", to:" + routeSearchOption.getEndPoi().getPoint().toString(),
                LogLevel.RELEASE);
        
        // Only the two route-calculation callbacks do any work; every other navigation event is
        // ignored.
        naviListener = new AMapNaviListener() {
			
			@Override
			public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
			}
			
			@Override
			public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
			}
			
			@Override
			public void updateAimlessModeCongestionInfo(
					AimLessModeCongestionInfo congestionInfo) {
			}
			
			@Override
			public void showModeCross(AMapModelCross modelCross) {
			}
			
			@Override
			public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
			}
			
			@Override
			public void showCross(AMapNaviCross naviCross) {
			}
			
			@Override
			public void onTrafficStatusUpdate() {
			}
			
			@Override
			public void onStartNavi(int naviType) {
			}
			
			@Override
			public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
			}
			
			@Override
			public void onReCalculateRouteForYaw() {
			}
			
			@Override
			public void onReCalculateRouteForTrafficJam() {
			}
			
			@Override
			public void onPlayRing(int ringType) {
			}
			
			@Override
			public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
			}
			
			@Override
			public void onNaviInfoUpdate(NaviInfo naviInfo) {
			}
			
			@Override
			public void onLocationChange(AMapNaviLocation location) {
			}
			
			@Override
			public void onInitNaviSuccess() {
			}
			
			@Override
			public void onInitNaviFailure() {
			}
			
			@Override
			public void onGpsOpenStatus(boolean enabled) {
			}
			
			@Override
			public void onGetNavigationText(int type, String text) {
			}
			
			@Override
			public void onGetNavigationText(String text) {
			}
			
			@Override
			public void onEndEmulatorNavi() {
			}
			
			@Override
			public void onCalculateRouteSuccess(int [] routeIds) {
				AILog.d("AIQuery", "onCalculateRouteSuccess, routeIds:" + (routeIds == null ? " null" : routeIds.length + ""), LogLevel.RELEASE);
				// The listener is removed first, so later calculations on the same AMapNavi
				// instance do not reach this query.
				AMapNavi.getInstance(AINavigator.getInst().getContext()).removeAMapNaviListener(naviListener);
                cancelTimeoutTimer();

                // The flag keeps a query that was cancelled or timed out from reporting success
                // afterwards.
                if (!canceled) {
                    canceled = true;
                    // The engine's path map is read here, and handleResult matches it against
                    // routeIds.
                    HashMap<Integer, AMapNaviPath> paths = AMapNavi.getInstance(AINavigator.getInst().getContext()).getNaviPaths();
                    handleResult((SeparableOption<RouteStrategy>) queryOption, listener, routeIds, paths);
                }
			}
			
			@Override
			public void onCalculateRouteFailure(int rCode) {
				AMapNavi.getInstance(AINavigator.getInst().getContext()).removeAMapNaviListener(naviListener);
                cancelTimeoutTimer();
                AILog.d("AIQuery", "AMapRouteSearch calculate fail, rCode=" + rCode, LogLevel.RELEASE);
                // The engine's failure code is passed through to the listener unchanged.
                handleNoResult((SeparableOption<RouteStrategy>)queryOption, listener, rCode);
			}
			
			@Override
			public void onArrivedWayPoint(int wayPointIndex) {
			}
			
			@Override
			public void onArriveDestination() {
			}
			
			@Override
			public void notifyParallelRoad(int parallelRoadType) {
			}
			
			@Override
			public void hideModeCross() {
			}
			
			@Override
			public void hideLaneInfo() {
			}
			
			@Override
			public void hideCross() {
			}
			
			@Override
			public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficFacilityInfos) {
			}
			
			@Override
			public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo) {
			}
			
			@Override
			public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
			}
		};
        // Registering before calculateDriveRoute means the listener is in place when the
        // calculation reports back.
        AMapNavi.getInstance(AINavigator.getInst().getContext()).addAMapNaviListener(naviListener);

        // No result list is passed because this search does not collect results across rounds.
        startTimeoutTimer(queryOption, listener, null);
        // 车牌
        String carNum = routeSearchOption.getCarNumber();
        
        
        AILog.d("AIQuery", "amap search: " + routeSearchStrategy + ", carNum:" + carNum, LogLevel.RELEASE);
        
        AMapCarInfo aMapCarInfo = new AMapCarInfo();

        // A non-empty plate turns restriction on with car type "0"; a null or empty plate clears
        // the plate and turns restriction off.
        if (!TextUtils.isEmpty(carNum)) {
        	aMapCarInfo.setCarNumber(carNum);
        	aMapCarInfo.setCarType("0");
        	aMapCarInfo.setRestriction(true);
        } else {
        	aMapCarInfo.setCarNumber(null);
        	aMapCarInfo.setRestriction(false);
        }
        // Car info is set before the calculation starts, so this request uses it.
        AMapNavi.getInstance(AINavigator.getInst().getContext()).setCarInfo(aMapCarInfo);
       	AMapNavi.getInstance(AINavigator.getInst().getContext()).calculateDriveRoute(startPoints, endPoints, null, routeSearchStrategy);

        return this;
    }

    @Override
    public void cancel() {
        AILog.d("AIQuery", "AMapRouteSearch cancel");
        // Removing the listener stops any later engine result from reaching this query, and the
        // flag covers a callback already under way.
        AMapNavi.getInstance(AINavigator.getInst().getContext()).removeAMapNaviListener(naviListener);
        canceled = true;
        cancelTimeoutTimer();
    }

    @Override
    public void timeout(QueryOption queryOption, QueryResultListener listener, List<QueryResult> result) {
        AILog.d("AIQuery", "AMapRouteSearch timeout: " + queryOption, LogLevel.RELEASE);
        // The listener is removed before reporting, so a late engine answer cannot call
        // handleResult for this query.
        AMapNavi.getInstance(AINavigator.getInst().getContext()).removeAMapNaviListener(naviListener);
        canceled = true;
        // A timeout is reported with code 1000 directly to the listener; no other strategy is
        // tried.
        handleNoResult((SeparableOption<RouteStrategy>)queryOption, listener, 1000);
    }

    /**
     * Reports a failure with the given code and a fixed message, and does nothing when there is no
     * listener.
     */
    private void handleNoResult(SeparableOption<RouteStrategy> queryOption, QueryResultListener listener, int rCode) {
        AILog.d("AIQuery", "AMapRouteSearch no result", LogLevel.RELEASE);
        if (listener != null) {
            AILog.d("AIQuery", "AMapRouteSearch no result back error", LogLevel.RELEASE);
            listener.onError(queryOption, rCode, "\u8ba1\u7b97\u8def\u5f84\u8bf7\u6c42\u5931\u8d25");
    	}
    }

    /**
     * Builds one RouteInfo for each routeId whose path exists in the map, in routeIds order. It
     * reports onSuccess, or onError with code 32 if no route was found. Example: routeIds [12, 13]
     * with only 12 in paths gives a result with one route; null routeIds give onError.
     */
    private void handleResult (SeparableOption<RouteStrategy> queryOption, QueryResultListener listener, int [] routeIds, HashMap<Integer, AMapNaviPath> paths) {
        AILog.d("AIQuery", "AMapRouteSearch has result, option:" + queryOption, LogLevel.RELEASE);
        // 聚合结果
        RouteSearchResult routeSearchResult = new RouteSearchResult();
        if (routeIds != null) {
        	for (int i = 0; i < routeIds.length; i++) {
        		AMapNaviPath drivePath = paths.get(routeIds[i]);
        		if (drivePath != null) {
        			// RouteUtils converts the engine path, keeping its routeId alongside the
        			// option's data.
        			RouteInfo routeInfo = RouteUtils.parseAMapRouteInfo((RouteSearchOption)queryOption, routeIds[i], drivePath);
                    routeSearchResult.addRouteInfo(routeInfo);
                    
                    AILog.d("AIQuery", "AMapRouteSearch routeId:" + routeIds[i] + " ,result [length:" + routeInfo.getAllLength() + " ,time:" + routeInfo.getAllTime() + " ,strategy:" + routeInfo.getStrategy() + "] ,restriction:" + routeInfo.getRestrictionInfo(), LogLevel.RELEASE);
        		}
        	}
        }
        if (listener != null) {
            if (routeSearchResult == null || routeSearchResult.size() == 0) {
                listener.onError(queryOption, 32, String.format("\u8ba1\u7b97\u8def\u5f84\u8bf7\u6c42\u5931\u8d25", ""));
            } else {
                listener.onSuccess(queryOption, routeSearchResult);
            }
        }
    }
}
