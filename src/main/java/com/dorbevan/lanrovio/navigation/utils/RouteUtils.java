/*
 * Like the route selector, but select labels the candidate routes by position and trims the list
 * in place instead of filtering and sorting it. The first route is marked AvoidCongestionAndFast
 * and the second DrivingDefault. selectTopRoadName picks the topNum longest distinct road names
 * and returns them in step order.
 */
package com.dorbevan.lanrovio.navigation.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.lanrovio.navigation.model.MapRouteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class RouteUtils {
	
	private static RouteUtils mInstance;
	private static final String TAG = RouteUtils.class.getSimpleName();
	
	private RouteUtils() { }
	
	public static synchronized RouteUtils getInstance() {
		if (mInstance == null) {
			mInstance = new RouteUtils();
		}
		return mInstance;
	}
	
	/**
	 * Mutates both the routes and the caller's list. Routes past the second keep their own
	 * strategy.
	 */
	public List<MapRouteInfo> select(Context context,List<MapRouteInfo> routeInfoList){
		AILog.d(TAG, "all route : "+ routeInfoList,LogLevel.RELEASE);
	
		RouteStrategy[] strategys = { 
				RouteStrategy.AvoidCongestionAndFast,
				RouteStrategy.DrivingDefault
				} ;
		for (int i=0; i<routeInfoList.size(); i++) {
			MapRouteInfo route = routeInfoList.get(i);
			if (i<strategys.length) {
				route.setStrategy(strategys[i]);
			}	
		}
		
		
		if(routeInfoList.size() <= 1){
			AILog.d(TAG, "only one route "+ routeInfoList);
			return routeInfoList;
		} else {
            // Only one route is dropped, the last, so four routes become three and three become
            // two.
            if(routeInfoList.size()>2) {
                routeInfoList.remove(routeInfoList.size()-1);
            }
			
			AILog.d(TAG, "filter final route list: "+ routeInfoList,LogLevel.RELEASE);
			return routeInfoList;
		}
		
	}
	
	private final Comparator<MapRouteInfo> COMPARATOR_TIME = new Comparator<MapRouteInfo>() {

		@Override
		public int compare(MapRouteInfo lhs, MapRouteInfo rhs) {
			return sortTime(lhs, rhs);
		}
	};
	
	/**
	 * Orders by total time, then total length. For example, equal times 600 with lengths 3000 and
	 * 3500 give -1.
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
	 * With steps X(800), Y(1500), Z(400) and topNum 2, the longest-first order is Y, X. Index
	 * order then gives "X，Y，", with a trailing separator. A negative topNum throws from the
	 * HashMap constructor.
	 */
	public String selectTopRoadName(RouteInfo info, int topNum) {
		StringBuffer sb = new StringBuffer();
		//按路段长度降序
		List<RouteStepBean> guideBeanLists = new ArrayList<RouteUtils.RouteStepBean>();
		int i = 0;
		for (RouteInfo.RouteStep routeStep: info.getRouteSteps()) {
			RouteStepBean bean = new RouteStepBean(routeStep.getName(),routeStep.getDistance(), i++);
			guideBeanLists.add(bean);
		}
		
		Collections.sort(guideBeanLists, COMPARATOR_SORT_ROUTE_DISTANCE);
		HashMap<String, RouteStepBean> topNMaps = new HashMap<String, RouteUtils.RouteStepBean>(topNum);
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
			
			// The loop stops once topNum distinct names are stored. Later steps, even with new
			// names, are ignored.
			if (topNMaps.size() >= topNum) {
				break;
			}
			
			if (!topNMaps.containsKey(roadName)) {
				topNMaps.put(roadName, guideBean);
			}
		}
		
		//topNlists按路段index升序
		List<RouteStepBean> topNlists = new ArrayList<RouteUtils.RouteStepBean>(topNMaps.values());
		AILog.d(TAG, "topNlists:"+topNlists);
		Collections.sort(topNlists, COMPARATOR_SORT_ROUTE_INDEX);

		for (RouteStepBean guideBean : topNlists) {
			sb.append(guideBean.name).append("，");
		}
		AILog.d(TAG, "top "+topNum+" road: ["+sb+"]");
		return sb.toString();
	}
	
	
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
	 * Descending by step distance. The stable sort keeps equal-length steps in route order.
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
	 * Ascending by original step position, which restores the route order of the chosen names.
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
	 * Returns the titles as a JSONArray in the same order.
	 */
	public JSONArray convertRouteStrategyArray(List<String>strategyTitle){
		JSONArray uiJsonArray = new JSONArray();	
		for(String route : strategyTitle){
			uiJsonArray.put(route);
		}
		return uiJsonArray;
		
	}
}
