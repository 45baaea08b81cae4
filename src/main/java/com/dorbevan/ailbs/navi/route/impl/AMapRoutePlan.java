/*
 * Plans a driving route through the AMap navigation SDK as a cancelable query. query builds the
 * start and end point lists, converts the strategy, registers a callback on the AMapNavi
 * singleton, starts the timeout timer, sets the car info and then asks the SDK to calculate. The
 * SDK success or failure callback, timeout() and cancel() all set the inherited canceled flag, so
 * only the first of them reports to the QueryResultListener. On success, handleResult picks a
 * returned route, selects it in the SDK and hands a parsed RouteInfo to the listener.
 */
package com.dorbevan.ailbs.navi.route.impl;

import android.text.TextUtils;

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
import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.navi.AINavigator;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.route.RouteUtils;
import com.dorbevan.ailbs.navi.route.result.RoutePlanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapRoutePlan extends BaseQuery {

	/**
	 * Holds the callback from the latest query call; each call replaces it with a new one bound to
	 * that call's option, listener and result list.
	 */
	private AMapNaviListener naviListener;
	
	@Override
	public Cancelable query(final QueryOption queryOption, final QueryResultListener listener, final List<QueryResult> resultList) {
		// Reset so that a reused instance can report again after an earlier query was finished,
		// timed out or cancelled.
		canceled = false;
		final NaviOption naviOption = (NaviOption) queryOption;
		if (naviOption.getStartPoi() != null && naviOption.getEndPoi() != null) {
			List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
			List<PoiInfo> passPoiList = naviOption.getLocationList();
			if (passPoiList.size() > 0) {
				// Each PoiInfo from getLocationList is added before the start POI, so the start
				// point is always the last entry of startPoints.
				for (PoiInfo naviLatLng : passPoiList) {
					startPoints.add(new NaviLatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
				}
			}
			startPoints.add(new NaviLatLng(naviOption.getStartPoi().getLatitude(), naviOption.getStartPoi().getLongitude()));
			List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
			endPoints.add(new NaviLatLng(naviOption.getEndPoi().getLatitude(), naviOption.getEndPoi().getLongitude()));
			RouteStrategy strategy = naviOption.getNaviStrategy();
			// The conversion is given the AMapNavi instance as well as the strategy.
			int routeSearchStrategy = RouteStragegyUtil.AMapRouteStragegy.toAMapRoutePlanStrategy(getAMapNavi(), strategy);

			AILog.d("AIQuery", "AMapNaviPlan, Strategy:" + strategy + ":(" + RouteStrategy.getRouteSearchStrategyDescrption(strategy) + ")  , routeSearchStrategy:" + routeSearchStrategy + " , from:" + naviOption.getStartPoi().getPoint().toString() + ", to:" + naviOption.getEndPoi().getPoint().toString(), LogLevel.RELEASE);
			
			// Only the two route-calculation callbacks do any work; every navigation, guidance and
			// display callback is left empty.
			naviListener = new AMapNaviListener() {
				
				@SuppressWarnings("deprecation")
                @Override
				public void onInitNaviSuccess() {
				}
				
				@Override
				public void onInitNaviFailure() {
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
				public void onGetNavigationText(String s) {
				}
				
				@Override
				public void onGetNavigationText(int i, String s) {
				}
				
				@Override
				public void onEndEmulatorNavi() {
				}
				
				@Override
				public void onArriveDestination() {
				}
				
				@Override
				public void onCalculateRouteSuccess(int[] routeIds) {
					AILog.d("AIQuery", "onCalculateRouteSuccess, routeIds:" + (routeIds == null ? " null" : "" + routeIds.length), LogLevel.RELEASE);
					// The callback unregisters itself and stops the timer before the canceled
					// check, so it is detached and the timer stopped even when the result is then
					// dropped.
					removeAMapNaviListener(this);
					cancelTimeoutTimer();
					// If timeout() or cancel() already set canceled, the result is dropped;
					// setting it here keeps a later timeout from reporting a second outcome.
					if (!canceled) {
						canceled = true;
						// The paths are read from the SDK singleton rather than from the callback;
						// a null map is reported as a failure with rCode -1.
						HashMap<Integer, AMapNaviPath> paths = AMapNavi.getInstance(AINavigator.getInst().getContext()).getNaviPaths();
						if (paths != null ) {
							AILog.d("AIQuery", "AMapRoutePlan calculate success", LogLevel.RELEASE);
							handleResult((NaviOption)queryOption, listener, routeIds, paths);
						} else {
							AILog.d("AIQuery", "AMapRoutePlan result is null", LogLevel.RELEASE);
							handleNoResult((NaviOption)queryOption, listener, -1, resultList);
						}
					}
				}
				
				@Override
				public void onCalculateRouteFailure(int rCode) {
					// Unregistering and stopping the timer come first for the same reason as in
					// onCalculateRouteSuccess; the SDK rCode goes into the error message as
					// listener error 31.
					removeAMapNaviListener(this);
					cancelTimeoutTimer();
					AILog.d("AIQuery", "AMapRoutePlan calculate fail, rCode=" + rCode, LogLevel.RELEASE);
					if (!canceled) {
						canceled = true;
						handleNoResult((NaviOption)queryOption, listener, rCode, resultList);
					}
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
				public void onNaviInfoUpdated(AMapNaviInfo navinfo) {
				}
				
				@Override
				public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
				}
				
				@Override
				public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
				}
				
				@Override
				public void onNaviInfoUpdate(NaviInfo naviinfo) {
				}
				
				@Override
				public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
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
					public void hideLaneInfo() {
						
					}

					@Override
					public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
					}


					@Override
					public void notifyParallelRoad(int i) {
						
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
			};
			
			// Registration is posted to the main-thread handler, so the listener is added when
			// that handler runs the runnable, not before this method goes on.
			addAMapNaviListener(naviListener);
			// The timer is stopped in both calculate callbacks and in cancel(); the last argument
			// is passed as null.
			startTimeoutTimer(queryOption, listener, null);
			String carNum = naviOption.getCarNumber();
			
			AILog.d("AIQuery", "amap plan: " + routeSearchStrategy + ", carNum:" + carNum, LogLevel.RELEASE);
			AMapCarInfo aMapCarInfo = new AMapCarInfo();
			// A non-empty plate gives car type "0" with restriction turned on; a null or empty
			// plate clears the number and turns restriction off.
			if(!TextUtils.isEmpty(carNum)) {
				aMapCarInfo.setCarNumber(carNum);
				aMapCarInfo.setCarType("0");	
				aMapCarInfo.setRestriction(true);
			} else {
				aMapCarInfo.setCarNumber(null);
				aMapCarInfo.setRestriction(false);
			}
			getAMapNavi().setCarInfo(aMapCarInfo);
			// The waypoint list is passed as null, so pass points travel only inside startPoints.
			getAMapNavi().calculateDriveRoute(startPoints, endPoints, null, routeSearchStrategy);
		} else {
			// Without both a start and an end POI no timer or listener is set up, and error 32 is
			// reported at once.
			AILog.d("AIQuery", "AMapRoutePlan start/end poi error", LogLevel.RELEASE);
			if (listener != null) {
				listener.onError(queryOption, 32, "计算路径请求失败");
			}
		}
		// Returns this so that the caller can cancel the pending query.
		return this;
	}
	
	@Override
	public void cancel() {
		AILog.d("AIQuery", "AMapRoutePlan cancel", LogLevel.RELEASE);
		canceled = true;
		cancelTimeoutTimer();
	}
	
	@Override
	public void timeout(QueryOption queryOption, QueryResultListener listener, List<QueryResult> resultList) {
		AILog.d("AIQuery", "AMapRoutePlan timeout", LogLevel.RELEASE);
		canceled = true;
		handleNoResult((NaviOption)queryOption, listener, 1000, resultList);
	}
	
	/**
	 * Every no-result path ends here with listener error 31; for example a timeout gives the
	 * message "查询失败,1000". The resultList argument is not read.
	 */
	private void handleNoResult(NaviOption queryOption, QueryResultListener listener, int rCode, List<QueryResult> resultList) {
		AILog.d("AIQuery", "AMapRoutePlan no result", LogLevel.RELEASE);
		if (listener != null) {
			AILog.d("AIQuery", "AMapRoutePlan no result back error", LogLevel.RELEASE);
			listener.onError(queryOption, 31, String.format("查询失败,%s", "" + rCode));
		}
	}
	
	@SuppressWarnings("deprecation")
	private void handleResult(NaviOption queryOption, QueryResultListener listener, int[] calculateRouteIds,  HashMap<Integer, AMapNaviPath> paths) {
		AILog.d("AIQuery", "AMapRoutePlan has result, option:" + queryOption, LogLevel.RELEASE);
		AMapNaviPath drivePath = null;
        if(calculateRouteIds != null) {
        	for(int i = 0; i < calculateRouteIds.length; i++) {
        		drivePath = paths.get(calculateRouteIds[i]);
        		if(drivePath != null) {
        			getAMapNavi().selectRouteId(calculateRouteIds[i]);
        			AILog.d("AIQuery", "AMapRoutePlan choice routeId:" + calculateRouteIds[i], LogLevel.RELEASE);
        			break;
        		}
        	}
        }
        if (drivePath != null) {
			// The option is passed in alongside the chosen path for conversion into RouteInfo.
			RouteInfo routeInfo = RouteUtils.parseAMapNaviInfo(queryOption, drivePath);
			
			RoutePlanResult<RouteInfo> routePlanResult = new RoutePlanResult<RouteInfo>();
			routePlanResult.setData(routeInfo);
			AILog.d("AIQuery", "AMapRoutePlan option:" + queryOption + " ,result [length:" + routeInfo.getAllLength() + 
					" ,time:" + routeInfo.getAllTime() + " ,strategy:" +  routeInfo.getStrategy() + 
					"] ,restriction:" + routeInfo.getRestrictionInfo(), LogLevel.RELEASE);
			if (listener != null) {
				listener.onSuccess(queryOption, routePlanResult);
			}
		} else {
			AILog.d("AIQuery", "AMapRoutePlan failed, drivePath is null", LogLevel.RELEASE);
			if (listener != null) {
				// The format string has no placeholder, so the message is the fixed route-failure
				// text.
				listener.onError(queryOption, 32, String.format("计算路径请求失败", ""));
			}
		}
	}
	
	/**
	 * 获取AMapNavi对象
	 */
	private AMapNavi getAMapNavi() {
		// Looks the singleton up again on each call, using the context held by AINavigator.
		return AMapNavi.getInstance(AINavigator.getInst().getContext());
	}
	
	/**
	 * 添加监听器
	 */
	private void addAMapNaviListener(final AMapNaviListener listener) {
		// Runs later on the main thread; the null check happens when the runnable runs.
		getMainThreadHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (getAMapNavi() != null) {
					getAMapNavi().addAMapNaviListener(listener);
					AILog.d("AIQuery", "addAMapNaviListener, listener:" + listener, LogLevel.RELEASE);
				}
			}
		});
	}
	
	/**
	 * 删除监听器
	 */
	private void removeAMapNaviListener(final AMapNaviListener listener) {
		// Removal is posted too, so when it is called from inside an SDK callback the listener is
		// removed only after that callback has returned.
		getMainThreadHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (getAMapNavi() != null) {
					getAMapNavi().removeAMapNaviListener(listener);
					AILog.d("AIQuery", "removeAMapNaviListener", LogLevel.RELEASE);
				}
			}
		});
	}
}
