/*
 * Thins the coordinate lists of route search results so that very long routes carry fewer points.
 * filter replaces each route in the result's list in place with the output of filterRoute.
 * filterRoute leaves routes at or below the threshold untouched and otherwise builds a copy whose
 * step points are kept only when they move far enough in projected pixel space. Distance is
 * measured by projecting both points, shifting them to zoom MAP_LEVEL with getScreenPntBy20Pixel
 * and taking the larger axis difference from pointSimilarDistance.
 */
package com.dorbevan.ailbs.route;

import android.graphics.Point;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.AILbsApplicationLogic;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.RouteInfo.RouteStep;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.utils.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线坐标点过滤
 *
 */
public class RouteResultFilterUtil {

	/**
	 * Routes whose total point list has more than this many entries are thinned; a route with
	 * exactly 1600 points is returned as-is.
	 */
	public static final long THRESHOLD_COUNT = 1600;
	private static final int MAP_LEVEL = 12;
	private static final int CENTER_X = 221002870;
	private static final int CENTER_Y = 101714121;
	/**
	 * Minimum pixel movement at MAP_LEVEL for a point to be kept; with a shift of 20 - 12 = 8 bits
	 * this is roughly 20 * 256 = 5120 units of the level-20 projection.
	 */
	private static final int SPACE = 20;
	private static final String TAG = "RouteResultFilterUtil";

	/**
	 * Mutates and returns the same result object; a null result or null route list is returned
	 * unchanged.
	 */
	public static RouteSearchResult filter(RouteSearchResult result) {

		long startTime = System.currentTimeMillis();
		if (null != result) {
			List<RouteInfo> routes = result.getRouteInfoList();
			if (null != routes) {
				int index = 0;
				for (RouteInfo route : routes) {
					RouteInfo filterRoute = filterRoute(route, THRESHOLD_COUNT);
					// Replaces by position, so the list keeps its size and order; routes that need
					// no thinning are stored back as the same object.
					routes.set(index++, filterRoute);
				}
			}
		}
		long endTime = System.currentTimeMillis();
		AILog.d(TAG, "filter cost: " + (endTime - startTime));
		return result;
	}

	private static RouteInfo filterRoute(RouteInfo route, long threshold) {
		long startTime = System.currentTimeMillis();
		RouteInfo filterRoute = route;
		Point pntSize = AILbsApplicationLogic.getScreenSize();

		if (null != route) {
			List<RouteStep> steps = route.getRouteSteps();
			List<AILonlat> originAllPoints = route.getLonlatList();

			// Below the threshold filterRoute stays the original route object; above it a new
			// RouteInfo is built with the same scalar fields and thinned steps.
			if (null != originAllPoints && originAllPoints.size() > threshold) {
				AILog.d(TAG, "origin poi size : " + originAllPoints.size());
				filterRoute = new RouteInfo();
				filterRoute.setAllLength(route.getAllLength());
				filterRoute.setName(route.getName());
				filterRoute.setTrafficStatuses(route.getTrafficStatuses());
				filterRoute.setTollCost(route.getTollCost());
				filterRoute.setAllTime(route.getAllTime());
				filterRoute.setEndPoiInfo(route.getEndPoiInfo());
				filterRoute.setStartPoiInfo(route.getStartPoiInfo());
				filterRoute.setStrategy(route.getStrategy());

				List<RouteStep> filterSteps = null;
				// Each step becomes a new RouteStep carrying only name, distance and, when it has
				// any, the thinned points; steps with null or empty point lists get no points set.
				for (RouteStep step : steps) {
					RouteStep filterStep = new RouteStep();
					filterStep.setName(step.getName());
					filterStep.setDistance(step.getDistance());
					List<AILonlat> originPoints = step.getPoints();
					int originPointsSize = 0;
					if (null == originPoints) {
						originPointsSize = 0;
					} else {
						originPointsSize = originPoints.size();
					}

					if (0 < originPointsSize) {
						List<AILonlat> filterPoints = new ArrayList<AILonlat>();
						// The first point of every step is always kept, and the loop's first pass
						// only records it as lastPoint.
						filterPoints.add(originPoints.get(0));
						AILonlat lastPoint = null;
						for (AILonlat point : originPoints) {
							if(null == lastPoint) {
								lastPoint = point;
								continue;
							}

							AILonlat currentPoint = point;
							Point lastMapPoint = VirtualEarthProjection
									.LatLongToPixels(lastPoint.getLat(),
											lastPoint.getLon(), 20);
							Point currentMapPoint = VirtualEarthProjection
									.LatLongToPixels(currentPoint.getLat(),
											currentPoint.getLon(), 20);
							// lastPoint moves to the current point whether or not it is kept, so
							// each point is compared with the point just before it in the original
							// list, not with the last point kept.
							lastPoint = currentPoint;
							// The two map points are overwritten in place with their shifted
							// coordinates.
							getScreenPntBy20Pixel(pntSize.x, pntSize.y,
									MAP_LEVEL, lastMapPoint.x, lastMapPoint.y,
									lastMapPoint);
							getScreenPntBy20Pixel(pntSize.x, pntSize.y,
									MAP_LEVEL, currentMapPoint.x,
									currentMapPoint.y, currentMapPoint);

							int diff = pointSimilarDistance(lastMapPoint,
									currentMapPoint);

							// Example: level-20 projections differing by 6000 in x and 1000 in y
							// become, after an 8-bit shift, about 23 and 3 apart; max is 23, which
							// is at least 20, so the point is kept.
							if (diff >= SPACE) {
								filterPoints.add(currentPoint);
							}

						}

						filterStep.setPoints(filterPoints);
					}
					if (null == filterSteps) {
						filterSteps = new ArrayList<RouteStep>();
					}
					filterSteps.add(filterStep);
				}

				if (null != filterSteps) {
					filterRoute.setRouteSteps(filterSteps);
				}
			}
		}

		long endTime = System.currentTimeMillis();
		AILog.d(TAG, "filterRoute cost: " + (endTime - startTime));
		if(null != filterRoute && null != filterRoute.getLonlatList()){
			AILog.d(TAG, "dest poi size : " + filterRoute.getLonlatList().size());
		}
		return filterRoute;
	}

	/**
	 * Returns the larger of the absolute x and y differences, e.g. (0,0) and (3,-7) give 7.
	 */
	private static int pointSimilarDistance(Point lastPoint, Point currentPoint) {
		int diffX = Math.abs(lastPoint.x - currentPoint.x);
		int diffY = Math.abs(lastPoint.y - currentPoint.y);

		return Math.max(diffX, diffY);
	}

	/**
	 * Divides the pixel coordinates by 2^(20 - zoom) through a right shift and offsets them by
	 * half the screen size minus the shifted CENTER_X and CENTER_Y; the offsets are identical for
	 * both points, so in filterRoute's comparison only the shifted pixel values affect the
	 * difference, apart from rounding.
	 */
	private static void getScreenPntBy20Pixel(int screemWidth,
			int screenHeight, int zoom, int pixelx, int pixely, Point outPnt) {
		outPnt.x = (screemWidth >> 1) - (CENTER_X >> (20 - zoom))
				+ (pixelx >> (20 - zoom));
		outPnt.y = (screenHeight >> 1) - (CENTER_Y >> (20 - zoom))
				+ (pixely >> (20 - zoom));
	}
}
