/*
 * Runs POI keyword searches and nearby-parking searches through the global query service, and
 * reports results to the voice module as list-widget JSON or as a text error. Keyword queries
 * start in doPoiQuery and use a shared listener; both its success and error paths end in
 * onPoiResult. onPoiResult fills in missing distances from the current location and sends the
 * list. Parking searches around a destination sort the hits by distance from the static centerPoi
 * and report only the nearest one, and only if it is within 1000 metres. The comparator reads
 * centerPoi, so centerPoi must be set before sorting.
 */
package com.dorbevan.lanrovio.navigation.lbs;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.PoiNearbyQueryOption;
import com.dorbevan.ailbs.bean.query.option.PoiQueryOption;
import com.dorbevan.ailbs.bean.query.result.PoiQueryResult;
import com.dorbevan.ailbs.utils.MapUtil;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.common.MapEnv;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.dui.utils.DuiWidgetUtils;
import com.dorbevan.lanrovio.navigation.manager.LocationManager;
import com.dorbevan.lanrovio.navigation.presenter.NaviGuidePresenterImpl;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.module.AppModuleDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI搜索辅助类
 */
public class SearchAdapter {

	private static final String TAG = "SearchAdapter";

	/**
	 * Reference point for COMPARATOR_PoiInfoDistance, set by startParkRequest before the query and
	 * again in its success callback.
	 */
	private static PoiInfo centerPoi = null;

	/**
	 * Shared listener for doPoiQuery; the user data carried in the option is passed to
	 * onPoiResult, which uses it as the native API name for the feedback.
	 */
	private static QueryResultListener queryResultListener = new QueryResultListener() {

		@Override
		public void onSuccess(QueryOption option, QueryResult result) {
			List<PoiInfo> poiLists = ((PoiQueryResult)result).getPoiInfoList();
			AILog.d(TAG, "查询结果列表：" +poiLists.toString());
			String userData;
			// Any option that is not a PoiQueryOption is cast to PoiNearbyQueryOption, which
			// throws for other option types.
			if (option instanceof PoiQueryOption) {
				userData = ((PoiQueryOption)option).getUserData();
			} else {
				userData = ((PoiNearbyQueryOption)option).getUserData();
			}
			onPoiResult(userData, poiLists);
			if(option!=null)
			{
				try {
					// Only builds and logs a JSON record of the option text plus the result list;
					// an option whose toString is not JSON ends in the catch.
					JSONObject jg=new JSONObject(option.toString());
					jg.put("poi",poiLists.toString());
					Map map=new HashMap();
					map.put("result",jg.toString());
					Log.d(TAG,"map："+map.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(QueryOption option, int errId, String errDesc) {
			String userData;
			if (option instanceof PoiQueryOption) {
				userData = ((PoiQueryOption)option).getUserData();
			} else {
				userData = ((PoiNearbyQueryOption)option).getUserData();
			}
			// An error is reported as an empty list, so the voice module still receives a list
			// feedback and the route module gets onPoiList with no entries.
			onPoiResult(userData, new ArrayList<PoiInfo>());
			AILog.d(TAG, "poi query errId: " + errId + " ,errDesc: " + errDesc, LogLevel.RELEASE);
		}
	};
	
	public static void cancelQuery() {
		GlobalService.getQueryService().cancelKeywordsQuery();
	}

	/**
	 * POI查询
	 */
	public static void doPoiQuery(String userData, String city, String keyword) {
		PoiInfo currentPoi = LocationManager.getInstance().getCurrentLocationPoiInfo();
		// Returns an empty result when city and keyword are both empty or no current location is
		// known; a city alone or a keyword alone is enough to proceed.
		if ((TextUtils.isEmpty(city) && TextUtils.isEmpty(keyword)) || currentPoi == null) {
			AILog.e(TAG, "executePoiQuery error: poi is null", LogLevel.RELEASE);
			onPoiResult(userData, new ArrayList<PoiInfo>());
			return;
		}
		// Fills a missing city name on the returned current-location PoiInfo by looking it up from
		// its coordinates.
		if (TextUtils.isEmpty(currentPoi.getCityName())) {
			String cityName = GlobalService.getQueryService().getCity(currentPoi.getLatitude(), currentPoi.getLongitude());
			currentPoi.setCityName(cityName);
		}
		// Spaces are stripped from both, e.g. "Coffee Shop" becomes "CoffeeShop".
		city = formatName(city);
		keyword = formatName(keyword);
		QueryOption option = MapEnv.getQueryOption(currentPoi, city, keyword, userData);
		// The query source is chosen by MapEnv from the application; results arrive on
		// queryResultListener.
		GlobalService.getQueryService().poiQuery(option, queryResultListener, MapEnv.getQuerySource(NaviApplicationLogic.getApplication()));
		AILog.d(TAG, "executePoiQuery currentPoi:" + currentPoi + " ,option:" + option, LogLevel.RELEASE);
	}

	/**
	 * 发送poi错误信息
	 */
	public static void sendPoiResultError(String nativeApi, String... error) {
		if (DuiUtils.isValidNativeApi(nativeApi)) {
			// Joins all error parts without separators, e.g. ("not found", "error") gives "not
			// founderror", and sends it under the single key "error".
			StringBuffer sb = new StringBuffer();
			if (error != null) {
				for (String err : error) {
					sb.append(err);
				}
			}
			AILog.d(TAG, "sendPoiResultError: "+sb, LogLevel.RELEASE);
			AppModuleDelegate.getVoiceModule().sendTextWidgetFeedback(nativeApi, new String[]{"error"}, new String[]{sb.toString()});
		}
	}

	/**
	 * 发送json的poi列表到语音模块
	 */
	public static void sendPoiResultMsg(String nativeApi, String msgJsonString) {
		// Logs before the validity check, so an invalid API is still logged but nothing is sent.
		AILog.d(TAG, "sendPoiResultMsg: "+msgJsonString, LogLevel.RELEASE);
		if (DuiUtils.isValidNativeApi(nativeApi)) {
			msgJsonString = DuiWidgetUtils.formatListWidget(msgJsonString);
			AppModuleDelegate.getVoiceModule().sendListWidgetFeedback(nativeApi, msgJsonString);
		}
	}

	/**
	 * 去掉字符串中的空格
	 */
	private static String formatName(String str) {
		// Null passes through unchanged; only the ASCII space is removed, not tabs or other
		// whitespace.
		if (str != null) {
			str = str.replace(" ", "");
		}
		return str;
	}
	
	/**
	 * POI查询结果回调
	 */
	private static void onPoiResult(String nativeApi, Object result) {
		// The result must be an ArrayList of PoiInfo; onSuccess passes the list from
		// getPoiInfoList straight through, so it must be of that type.
		ArrayList<PoiInfo> pois = (ArrayList<PoiInfo>) result;
		JSONArray jsonArr = new JSONArray();
		for (PoiInfo poiInfo : pois) {
			// A distance of 0 or less counts as unknown. It is recomputed as the distance from the
			// current location and truncated to int, so a current location must be available;
			// AILonlat takes longitude first.
			if (poiInfo.getDistance() <= 0) {
				poiInfo.setDistance((int) poiInfo.getPoint().distanceTo(new AILonlat(LocationManager.getInstance().getCurrentLocationPoiInfo().getLongitude(), LocationManager.getInstance().getCurrentLocationPoiInfo().getLatitude())));
			}
			AILog.d("SearchAdapter",poiInfo.toString());
			try {
				// An element whose toJson fails is left out, and the rest are still sent.
				jsonArr.put(poiInfo.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SearchAdapter.sendPoiResultMsg(nativeApi, jsonArr.toString());
		// An empty list is also pushed to the route module, with 0 as the second argument.
		if (pois.size() == 0) {
			AppModuleDelegate.getRouteModule().onPoiList(pois, 0);
		}
	}

	public static void startParkRequest(final String nativeApi, final PoiInfo destPoiInfo, final NaviGuidePresenterImpl presenter) {
		// Sets centerPoi so the comparator sorts relative to this destination; destPoiInfo must be
		// non-null because getCityName is called on it right away.
		centerPoi = destPoiInfo;
		if (TextUtils.isEmpty(destPoiInfo.getCityName())) {
			String cityName = GlobalService.getQueryService().getCity(destPoiInfo.getLatitude(), destPoiInfo.getLongitude());
			destPoiInfo.setCityName(cityName);
		}
		// Searches around the destination with a fixed parking keyword, no city and no user data.
		QueryOption option = MapEnv.getQueryOption(destPoiInfo, null, "停车场", null);
		GlobalService.getQueryService().poiQuery(option, new QueryResultListener() {
			@Override
			public void onSuccess(QueryOption option, QueryResult result) {
				List<PoiInfo> sourceList = ((PoiQueryResult)result).getPoiInfoList();
				AILog.d(TAG, "onSuccess " + sourceList + " ,mDestPoiInfo:" + destPoiInfo);
				// An empty result is answered with an error.
				if (sourceList.size() > 0 && destPoiInfo != null) {
					// Set again because a later startParkRequest may have changed the shared
					// centerPoi before this callback runs.
					centerPoi = destPoiInfo;
					Collections.sort(sourceList, COMPARATOR_PoiInfoDistance);
					AILog.d(TAG, "Nearest Park Lists : " + sourceList, LogLevel.RELEASE);
					PoiInfo theNearestPoiInfo = sourceList.get(0);
					// The nearest lot's distance is recomputed as a straight line from the
					// destination, not from the current location, then truncated to whole metres.
					float distanceDestAndPark = AMapUtils.calculateLineDistance(new LatLng(destPoiInfo.getLatitude(), destPoiInfo.getLongitude()), new LatLng(theNearestPoiInfo.getLatitude(), theNearestPoiInfo.getLongitude()));
					theNearestPoiInfo.setDistance((long) distanceDestAndPark);
					AILog.d(TAG, "the Nearest Park PoiInfo : " + theNearestPoiInfo, LogLevel.RELEASE);
					long minDis = theNearestPoiInfo.getDistance();
					long dis = 1000;
					// Accepts 1 to 1000 metres: 850 sends a one-element list, while 0 or 1200
					// sends the not-found error. A lot less than one metre from the destination
					// truncates to 0 and is also rejected.
					if (minDis > 0 && minDis <= dis) {
						List<PoiInfo> tempList = new ArrayList<PoiInfo>();
						tempList.add(theNearestPoiInfo);
						onPoiResult(nativeApi, tempList);
						// When presenter is null, only the voice feedback is sent.
						if (presenter != null) {
							presenter.onParkList(tempList, false);
						}
					} else {
						AILog.d(TAG, "the Nearest Park distance = " + minDis + " ,threshold:" + 0 + "->" + dis, LogLevel.RELEASE);
						sendPoiResultError(nativeApi, "没找到，请重说", "error");
					}
				} else {
					// Covers an empty result list; destPoiInfo is already known to be non-null at
					// this point.
					sendPoiResultError(nativeApi, "没找到，请重说", "error");
				}
			}
			@Override
			public void onError(QueryOption option, int errId, String errDesc) {
				AILog.d(TAG, "onError errId:" + errId + " ,errDesc:" + errDesc, LogLevel.RELEASE);
				sendPoiResultError(nativeApi, "没找到，请重说", "error");
			}
		}, MapEnv.getQuerySource(NaviApplicationLogic.getApplication()));
		AILog.d(TAG, "startRequest nearby park , mDestPoiInfo = " + destPoiInfo, LogLevel.RELEASE);
	}

	private static final Comparator<PoiInfo> COMPARATOR_PoiInfoDistance = new Comparator<PoiInfo>() {
		@Override
		public int compare(PoiInfo lhs, PoiInfo rhs) {
			int result = 0;
			// With no centerPoi every pair compares equal, and since Collections.sort is stable
			// the input order is kept.
			if (centerPoi != null) {
				long ldis = MapUtil.getDist(centerPoi.getLatitude(), centerPoi.getLongitude(), lhs.getLatitude(), lhs.getLongitude());
				long rdis = MapUtil.getDist(centerPoi.getLatitude(), centerPoi.getLongitude(), rhs.getLatitude(), rhs.getLongitude());
				// A three-way comparison instead of subtracting the longs; e.g. 300 against 500
				// gives -1, so nearer lots sort first.
				result = ldis < rdis ? -1 : (ldis == rdis ? 0 : 1);
			}
			return result;
		}
	};
}
