/*
 * Starts route planning by launching the Baidu navigator and reports the SDK's route plan model as
 * a cancelable query. It first requires InitManager to report a successful init, failing at once
 * with error 1001 otherwise. Start and end are converted with bd_encrypt, wrapped as BD09_MC
 * navigation points and launched with the mapped strategy; the timeout timer runs meanwhile.
 * onJumpToNavigator, timeout() and cancel() share the inherited canceled flag so only the first
 * reports, and timeout and cancel also dismiss the SDK wait dialog.
 */
package com.dorbevan.ailbs.navi.route.impl;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.base.utils.CoordinateUtils;
import com.dorbevan.ailbs.base.utils.RouteStragegyUtil;
import com.dorbevan.ailbs.bean.query.BaseQuery;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.ailbs.navi.InitManager;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.navi.route.result.RoutePlanResult;

import java.util.List;

public class BaiduRoutePlan extends BaseQuery {

	@Override
	public Cancelable query(final QueryOption queryOption,
			final QueryResultListener listener,
			final List<QueryResult> resultList) {
		// Without a successful init no timer is started and error 1001 is reported at once.
		if (!InitManager.getInst().isInitSuccessed()) {
			if (listener != null) {
				listener.onError(queryOption, 1001, String.format("开始导航启动失败", ""));
			}
			AILog.e("AIQuery", "BaiduRoutePlanSearch no init. route plan failed.", LogLevel.RELEASE);
		} else {
			// Reset here only, so a failed init check leaves the flag as it was.
			canceled = false;
			final NaviOption naviOption = (NaviOption) queryOption;
			LatLng startLatLng = CoordinateUtils.bd_encrypt(naviOption.getStartPoi().getLatitude(), naviOption.getStartPoi().getLongitude());
			LatLng endLatLng = CoordinateUtils.bd_encrypt(naviOption.getEndPoi().getLatitude(), naviOption.getEndPoi().getLongitude());
			// BNaviPoint takes longitude first, so the converted coordinates are swapped from
			// LatLng order; the start point gets an empty name, the end point "目的地".
			BNaviPoint startPoint = new BNaviPoint(startLatLng.longitude, startLatLng.latitude, "", BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint endPoint = new BNaviPoint(endLatLng.longitude, endLatLng.latitude, "目的地", BNaviPoint.CoordinateType.BD09_MC);
			RouteStrategy strategy = naviOption.getNaviStrategy();
			int routeSearchStrategy = RouteStragegyUtil.BaiduNaviStragegy.toBaiduNaviStrategy(strategy);
			String strategyStr = "BaiduRoutePlan strategy:" + strategy + " , plan:" + routeSearchStrategy + " , desc:" + RouteStrategy.getRouteSearchStrategyDescrption(strategy);
			AILog.d("AIQuery", "startRoutePlan startLatLng: (" + startLatLng + ") , endLatLng: (" + endLatLng + ") ," + strategyStr, LogLevel.RELEASE);
			final Activity activity = naviOption.getActivity();
			// With a null activity nothing is launched, so the query ends through timeout.
			startTimeoutTimer(queryOption, listener, null);
			if (activity != null) {
				BaiduNaviManager.getInstance().launchNavigator(activity, startPoint, endPoint, routeSearchStrategy, !naviOption.isSimulator(), 1, new BaiduNaviManager.OnStartNavigationListener() {
					
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The timer is stopped before the canceled check, so a jump arriving after
						// cancel() still stops the timer but reports nothing.
						cancelTimeoutTimer();
						if (!canceled) {
							canceled = true;
							AILog.d("AIQuery", "onJumpToNavigator configParams:" + configParams, LogLevel.RELEASE);
							// The plan is read by key from the NaviDataEngine singleton and cast
							// to RoutePlanModel.
							RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
							handleResult((NaviOption)queryOption, listener, mRoutePlanModel);
						}
					}
					
					@Override
					public void onJumpToDownloader() {
						// Only logs; the timer keeps running, so unless a jump to the navigator
						// follows, the query ends through timeout().
						AILog.d("AIQuery", "onJumpToDownloader", LogLevel.RELEASE);
					}
				});
			}
		}
		return this;
	}
	
	@Override
	public void cancel() {
		AILog.d("AIQuery", "BaiduRoutePlanSearch cancel", LogLevel.RELEASE);
		canceled = true;
		dismissDlg();
		cancelTimeoutTimer();
	}
	
	@Override
	public void timeout(QueryOption queryOption, QueryResultListener listener, List<QueryResult> resultList) {
		AILog.d("AIQuery", "BaiduRoutePlanSearch timeout", LogLevel.RELEASE);
		dismissDlg();
		canceled = true;
		handleNoResult((NaviOption)queryOption, listener, 1000);
	}
	
	/**
	 * 无结果处理
	 */
	private void handleNoResult(final NaviOption queryOption, final QueryResultListener listener, final int rCode) {
		AILog.d("AIQuery", "BaiduRoutePlanSearch no result", LogLevel.RELEASE);
		if (listener != null) {
			AILog.d("AIQuery", "BaiduRoutePlanSearch no result back error", LogLevel.RELEASE);
			// The error is posted to the main-thread handler, so the listener is called after this
			// method returns, unlike the success path.
			getMainThreadHandler().post(new Runnable() {
				
				@Override
				public void run() {
					// The format string has no placeholder, so rCode does not change the message.
					listener.onError(queryOption, 33, String.format("开始导航启动失败", "" + rCode));
				}
			});
		}
	}
	
	/**
	 * 处理有结果的情况
	 */
	private void handleResult(final NaviOption queryOption, final QueryResultListener listener, RoutePlanModel routePlanModel) {
		AILog.d("AIQuery", "BaiduRoutePlanSearch has result", LogLevel.RELEASE);
		RoutePlanResult<RoutePlanModel> routePlanResult = new RoutePlanResult<RoutePlanModel>();
		routePlanResult.setData(routePlanModel);
		if (listener != null) {
			listener.onSuccess(queryOption, routePlanResult);
		}
	}
	
	/**
	 * Shared by cancel() and timeout() to close the SDK's wait progress dialog.
	 */
	private void dismissDlg() {
		BaiduNaviManager.getInstance().dismissWaitProgressDialog();
	}
}
