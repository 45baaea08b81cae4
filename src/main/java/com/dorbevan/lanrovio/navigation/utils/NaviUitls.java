/*
 * Helpers that flatten a route step's link coordinates into one list, find the current position
 * within that flat list, and test whether an intersection is close enough for the current speed.
 */
package com.dorbevan.lanrovio.navigation.utils;

import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.route.RouteInfo;

import java.util.ArrayList;
import java.util.List;

public class NaviUitls {

	public static List<AILonlat> getStepLinkCoords(RouteInfo.RouteStep routeStep) {
		List<AILonlat> result = new ArrayList<AILonlat>();
		result.clear();
		
		for(RouteInfo.RouteLink routeLink : routeStep.getLinks()) {
			result.addAll(routeLink.getCoords());
		}
		
		return result;
	}
	
	/**
	 * Adds the coordinate counts of every link before the current link to the point offset. For
	 * example, links of 5 and 7 coords with link 2, point 3 give 15. If the link count runs past
	 * the step's links, the partial sum is returned.
	 */
	public static int getStepLinkCoordIndex(RouteInfo.RouteStep routeStep, NaviInfo naviInfo) {
		int nIndex = naviInfo.getCurPoint();
		
		try {
			for(int i = 0; i < naviInfo.getCurLink(); ++i) {
				nIndex += routeStep.getLinks().get(i).getCoords().size();
			}
		} catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		return nIndex;

	}
	
	public static boolean getIntersectionDistanceThreshold(int intersectionDistance, float currentSpeed) {
		// At speed 60 the threshold is (60 + 30) * 100 / 60 = 150. A distance of -1 is always
		// rejected.
		int intersectionDistanceThreshold = (int) (((currentSpeed) + 30) * 100 / 60);
		return intersectionDistance > -1 && intersectionDistance <= intersectionDistanceThreshold;
	}
}
