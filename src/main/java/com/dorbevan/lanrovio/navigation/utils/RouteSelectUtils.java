/*
 * Holds route-list helpers behind a lazily created singleton. select reorders and de-duplicates
 * candidate routes, then sorts them by total time and then total length. selectTopRoadName picks
 * the longest distinct road names of a route and joins them in driving order. To do that it ranks
 * steps by distance, keeps the first topNum distinct names, and re-sorts those by step position.
 * The comparators are instance fields, so they exist once getInstance has built the object.
 */
package com.dorbevan.lanrovio.navigation.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;
import com.dorbevan.core.sp.BasePrefProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class RouteSelectUtils {
	
	private static RouteSelectUtils mInstance;
	private static final String TAG = RouteSelectUtils.class.getSimpleName();
	
	private RouteSelectUtils() { }
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized RouteSelectUtils getInstance() {
		if (mInstance == null) {
			mInstance = new RouteSelectUtils();
		}
		return mInstance;
	}
	
	/**
	 * Lists of zero or one route are returned as given. Otherwise a new list is built and
	 * returned, and the input list is left unchanged. Routes whose strategy matches the stored
	 * congestion preference are removed and re-appended. Every other route is added only if an
	 * equal one is not already present.
	 */
	public List<MapRouteInfo> select(Context context,List<MapRouteInfo> routeInfoList){
		AILog.d(TAG, "all route : "+ routeInfoList,LogLevel.RELEASE);
		if(routeInfoList.size() <= 1){
			AILog.d(TAG, "only one route "+ routeInfoList,LogLevel.RELEASE);
		}else{
			boolean hasStategyAvoidCongestion = BasePrefProvider.hasStategyAvoidCongestion(context);
			List<MapRouteInfo> filterRouteInfoList = new ArrayList<MapRouteInfo>();
			for(MapRouteInfo route : routeInfoList){
				RouteStrategy strategy = route.getStrategy();
				if (hasStategyAvoidCongestion) {
					if (strategy == RouteStrategy.AvoidCongestionAndFast) {
						if (filterRouteInfoList.contains(route)) {
							filterRouteInfoList.remove(route);
						}
						filterRouteInfoList.add(route);
						continue;
					}
				} else {
					if(strategy == RouteStrategy.DrivingDefault) {
						if (filterRouteInfoList.contains(route)) {
							filterRouteInfoList.remove(route);
						}
						filterRouteInfoList.add(route);
						continue;
					}
				}
				if(!filterRouteInfoList.contains(route)){
					filterRouteInfoList.add(route);
				}
			}
			
			// Collections.sort is stable, so routes with equal time and length keep the order the
			// loop gave them.
			Collections.sort(filterRouteInfoList, COMPARATOR_TIME);
			routeInfoList =  filterRouteInfoList;
			AILog.d(TAG, "final route list: "+ routeInfoList,LogLevel.RELEASE);
		}
	
		return routeInfoList;		
		
	}
	
	private final Comparator<MapRouteInfo> COMPARATOR_TIME = new Comparator<MapRouteInfo>() {

		@Override
		public int compare(MapRouteInfo lhs, MapRouteInfo rhs) {
			return sortTime(lhs, rhs);
		}
	};
	
	/**
	 * Compares time first and uses length only on a tie. For example, times 600 and 900 give -1.
	 * Equal times with lengths 5000 and 4000 give 1.
	 */
	private int sortTime(MapRouteInfo lhs, MapRouteInfo rhs){
		int result = -1;
		int leftAllLength = lhs.getAllLength();
		int rightAllLength = rhs.getAllLength();
		int leftAllTime = lhs.getAllTime();
		int rightAllTime = rhs.getAllTime();
		if(leftAllTime < rightAllTime){
			result = -1;
		}else if(leftAllTime > rightAllTime){
			result = 1;
		}else if(leftAllLength < rightAllLength){
			result = -1;
		}else if(leftAllLength > rightAllLength){
			result = 1;
		}else{
			result = 0;
		}
	
		return result;
	}
	
	/**
	 * Steps A(500), B(2000), A(3000) with topNum 2 sort to A(3000, index 2), B(2000, index 1),
	 * A(500). The map then keeps A and B, and index order yields "B、A、". Every name is followed by
	 * the separator, including the last. A topNum of 0 yields an empty string.
	 */
	public String selectTopRoadName(RouteInfo info, int topNum) {
		StringBuffer sb = new StringBuffer();
		//按路段长度降序
		List<RouteStepBean> guideBeanLists = new ArrayList<RouteStepBean>();
		int i = 0;
		for (RouteInfo.RouteStep routeStep: info.getRouteSteps()) {
			RouteStepBean bean = new RouteStepBean(routeStep.getName(),routeStep.getDistance(), i++);
			guideBeanLists.add(bean);
		}
		
		Collections.sort(guideBeanLists, COMPARATOR_SORT_ROUTE_DISTANCE);
		// A negative topNum makes the HashMap constructor throw IllegalArgumentException.
		HashMap<String, RouteStepBean> topNMaps = new HashMap<String, RouteStepBean>(topNum);
		for (RouteStepBean guideBean : guideBeanLists) {
			if (null == guideBean ) {
				continue;
			}
			if (null == guideBean.name) {
				continue;
			}
			
			String roadName = guideBean.name;
			if (TextUtils.isEmpty(roadName)) {
				continue;
			}
			
			// The size check runs before the duplicate check, so the loop stops as soon as topNum
			// distinct names are held.
			if (topNMaps.size() >= topNum) {
				break;
			}
			
			// Because the list is sorted longest first, the longest step for each name is the one
			// kept.
			if (!topNMaps.containsKey(roadName)) {
				topNMaps.put(roadName, guideBean);
			}
		}
		
		//topNlists按路段index升序
		List<RouteStepBean> topNlists = new ArrayList<RouteSelectUtils.RouteStepBean>(topNMaps.values());
		AILog.d(TAG, "topNlists:"+topNlists);
		Collections.sort(topNlists, COMPARATOR_SORT_ROUTE_INDEX);

		for (RouteStepBean guideBean : topNlists) {
			sb.append(guideBean.name).append("、");
		}
		AILog.d(TAG, "top "+topNum+" road: ["+sb+"]");
		return sb.toString();
	}
	
	
	/**
	 * The index field records the step's position in the route and is used to restore driving
	 * order.
	 */
	class RouteStepBean{
		String name;
		int length;
		int index;
		
		public RouteStepBean(String name, int length, int index) {
			this.name = name;
			this.length = length;
			this.index = index;
		}
		@Override
		public String toString() {
			return index+"->"+name;
		}
	}
	
	/**
	 * Sorts longest distance first. Ties keep step order because the sort is stable, so among
	 * equal-length steps the earliest wins.
	 */
	private final Comparator<RouteStepBean> COMPARATOR_SORT_ROUTE_DISTANCE = new Comparator<RouteStepBean>() {
		public int compare(RouteStepBean lhs, RouteStepBean rhs) {
			int leftDistance = lhs.length;
			int rightDistance = rhs.length;
			
			if(leftDistance > rightDistance){
				return -1;
			} else if(leftDistance < rightDistance) {
				return 1;
			} else {
				return 0;
			}
		}
	};
	
	/**
	 * Sorts by ascending step position. Positions are unique per bean, so distinct beans never
	 * compare equal.
	 */
	private final Comparator<RouteStepBean> COMPARATOR_SORT_ROUTE_INDEX = new Comparator<RouteStepBean>() {
		public int compare(RouteStepBean lhs, RouteStepBean rhs) {
			int leftIndex = lhs.index;
			int rightIndex = rhs.index;
			
			if(leftIndex > rightIndex){
				return 1;
			} else if(leftIndex < rightIndex) {
				return -1;
			} else {
				return 0;
			}
		}
	};
	
	/**
	 * Copies the titles into a JSONArray in list order.
	 */
	public JSONArray convertRouteStrategyArray(List<String>strategyTitle){
		JSONArray uiJsonArray = new JSONArray();	
		for(String route : strategyTitle){
			uiJsonArray.put(route);
		}
		return uiJsonArray;
		
	}
}
