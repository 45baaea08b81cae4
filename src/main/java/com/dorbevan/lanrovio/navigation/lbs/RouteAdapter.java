/*
 * Starts route planning either locally through RouteSearchQuery or through the global route
 * service, and sends planning results to the voice module as list-widget JSON. Local requests are
 * tracked in one static handle, so a new route call or cancelRoute cancels the previous local
 * request. Remote requests are cancelled only through the route service itself.
 */
package com.dorbevan.lanrovio.navigation.lbs;

import com.google.gson.JsonArray;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.route.RouteSearchQuery;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.navigation.dui.utils.DuiWidgetUtils;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.module.AppModuleDelegate;

/**
 * 规划路书辅助类
 */
public class RouteAdapter {

	/** 
	 * 上次的规划路书请求，用于取消
	 */
	private static Cancelable mCancelableRoute;
	
	/**
	 * Cancels any pending local request first, so at most one local query handle is kept; the
	 * Cancelable returned by the new query replaces it.
	 */
	public static void route(RouteSearchOption locateOption, QueryResultListener resultListener, QuerySource querySource) {
		if (mCancelableRoute != null) {
			mCancelableRoute.cancel();
			mCancelableRoute = null;
		}
		mCancelableRoute = RouteSearchQuery.query(locateOption, resultListener, querySource);
	}
	
	public static void cancelRoute() {
		if (mCancelableRoute != null) {
			mCancelableRoute.cancel();
			mCancelableRoute = null;
		}
	}
	
	/**
	 * Not tracked in mCancelableRoute, so cancelRoute does not affect it; use cancelRemoteRoute.
	 */
	public static void remoteRoute(RouteSearchOption locateOption, QueryResultListener resultListener, QuerySource querySource) {
		GlobalService.getRouteService().route(locateOption, resultListener, querySource);
	}
	
	public static void cancelRemoteRoute() {
		GlobalService.getRouteService().cancelRoute();
	}
	
	/**
	 * 发送规划结果错误信息（空列表）
	 */
	public static void sendRouteResultError(String nativeApi, String... error) {
		// Sends an empty JSON array "[]" as the list; the error arguments are not included in the
		// message.
		if (DuiUtils.isValidNativeApi(nativeApi)) {
			JsonArray jsonArray = new JsonArray();
			sendRouteResultMsg(nativeApi, jsonArray.toString());
		}
	}
	
	/**
	 * 发送规划结果信息
	 */
	public static void sendRouteResultMsg(String nativeApi, String msgJsonString) {
		// Nothing is sent unless DuiUtils accepts the native API. formatListWidget renames name
		// and address to title and subtitle in each element, and forwards null if the JSON fails
		// to parse.
		if (DuiUtils.isValidNativeApi(nativeApi)) {
			msgJsonString = DuiWidgetUtils.formatListWidget(msgJsonString);
			AppModuleDelegate.getVoiceModule().sendListWidgetFeedback(nativeApi, msgJsonString);
		}
	}
}
