/*
 * Thins the point lists of long routes so they draw with fewer vertices. filter walks a search
 * result and swaps each route for the output of filterRoute. filterRoute rebuilds a route only
 * when its lon/lat list exceeds THRESHOLD_COUNT, passing each step's points through toLatlonList.
 * toLatlonList projects points to level-20 pixels, scales them to level-12 screen coordinates, and
 * drops points that are closer than SPACE to the last kept one.
 */
package com.dorbevan.ailbs.utils;

import android.content.Context;
import android.graphics.Point;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.phone.DeviceUtil;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;

import java.util.ArrayList;
import java.util.List;

public class RouteResultFilterUtil {

    private static final String TAG = "RouteResultFilterUtil";
    /**
     * Routes whose lon/lat list holds more than this many points have their step points
     * compressed.
     */
    public static final long THRESHOLD_COUNT = 1000;
    /**
     * Minimum screen gap at MAP_LEVEL between consecutive kept interior points, measured as the
     * larger of the x and y differences.
     */
    private static final int SPACE = 150;//150px

    //北京的中心点
    private static final int CENTER_X = 221002870;
    /**
     * These are level-20 pixel coordinates, placed at the screen center by getScreenPntBy20Pixel.
     */
    private static final int CENTER_Y = 101714121;

    //地图放缩级别
    private static final int MAP_LEVEL = 12;


    /**
     * Routes are replaced in the same list and origin itself is returned. A null result or a null
     * route list passes through unchanged, and the time taken is logged either way.
     */
    public static RouteSearchResult filter(Context context, RouteSearchResult origin) {

        long startTs = System.currentTimeMillis();
        if (origin != null) {
            List<RouteInfo> routeLists = origin.getRouteInfoList();
            if (routeLists != null) {
                int index = 0;
                for (RouteInfo route : routeLists) {
                    RouteInfo filterRouteInfo = filterRoute(context, route, THRESHOLD_COUNT);
                    routeLists.set(index++, filterRouteInfo);
                }
            }
        }

        AILog.d(TAG, "filter cost: " + (System.currentTimeMillis() - startTs));

        return origin;
    }


    /**
     * Returns routeInfo itself when it is null or holds at most thresholdCount lon/lat points.
     * Otherwise it builds a new RouteInfo that shares the summary fields and carries new steps
     * with compressed points. If the original step list is empty, no steps are set on the new
     * route.
     */
    private static RouteInfo filterRoute(Context context, RouteInfo routeInfo, long thresholdCount) {

        long startTs = System.currentTimeMillis();
        RouteInfo finalRouteInfo = routeInfo;
        if (routeInfo != null) {
            List<RouteInfo.RouteStep> originRouteSteps = routeInfo.getRouteSteps();
            List<AILonlat> originLonLats = routeInfo.getLonlatList();
            if (originLonLats != null && originLonLats.size() > thresholdCount) {

                AILog.d(TAG, "origin poi size : " + originLonLats.size());

                finalRouteInfo = new RouteInfo();
                finalRouteInfo.setAllLength(routeInfo.getAllLength());
                finalRouteInfo.setName(routeInfo.getName());
                finalRouteInfo.setTrafficStatuses(routeInfo.getTrafficStatuses());
                finalRouteInfo.setTollCost(routeInfo.getTollCost());
                finalRouteInfo.setAllTime(routeInfo.getAllTime());
                finalRouteInfo.setEndPoiInfo(routeInfo.getEndPoiInfo());
                finalRouteInfo.setStartPoiInfo(routeInfo.getStartPoiInfo());
                finalRouteInfo.setStrategy(routeInfo.getStrategy());

                List<RouteInfo.RouteStep> filterRouteSteps = null;
                for (RouteInfo.RouteStep routeStep : originRouteSteps) {
                    RouteInfo.RouteStep filterRouteStep = new RouteInfo.RouteStep();
                    filterRouteStep.setName(routeStep.getName());
                    filterRouteStep.setDistance(routeStep.getDistance());
                    List<AILonlat> originStepPoints = routeStep.getPoints();
                    // Each step is compressed on its own, so every step keeps its own first and
                    // last point.
                    List<AILonlat> destStepPoints = toLatlonList(context, originStepPoints, true);
                    filterRouteStep.setPoints(destStepPoints);

                    if (filterRouteSteps == null) {
                        filterRouteSteps = new ArrayList<>();
                    }
                    filterRouteSteps.add(filterRouteStep);
                }

                if (filterRouteSteps != null) {
                    finalRouteInfo.setRouteSteps(filterRouteSteps);
                }
            }
        }

        AILog.d(TAG, "filterRoute cost: " + (System.currentTimeMillis() - startTs) + " ms");

        if (finalRouteInfo != null && finalRouteInfo.getLonlatList() != null) {
            AILog.d(TAG, "dest poi size : " + finalRouteInfo.getLonlatList().size());
        }

        return finalRouteInfo;
    }

    /**
     * The first and last points are always kept. With compression on, the first interior point
     * only becomes the reference and is not added. Each later interior point is added, and becomes
     * the new reference, once it is at least SPACE screen pixels from the reference. Without
     * compression the result is a full copy in a new list. A null or empty input comes back as the
     * same reference.
     */
    public static List<AILonlat> toLatlonList(Context context, List<AILonlat> aiLonlats, boolean isWillCompress) {

        if (aiLonlats == null || aiLonlats.size() == 0) {
            return aiLonlats;
        }

        Point screenSize = DeviceUtil.getScreenSize(context);

        List<AILonlat> latLngList = new ArrayList<>();

        int index = 0;
        AILonlat p1 = null;
        for (AILonlat aiLonlat : aiLonlats) {

            if (index == 0 || index == aiLonlats.size() - 1) {
                latLngList.add(aiLonlat);
            } else {
                if (isWillCompress) {
                    if (p1 == null) {
                        p1 = aiLonlat;
                    } else {
                        AILonlat p2 = aiLonlat;
                        // MAP_LEVEL + 8 is level 20, the level that getScreenPntBy20Pixel expects.
                        Point point1 = VirtualEarthProjection.LatLongToPixels(p1.getLat(), p1.getLon(), MAP_LEVEL + 8);
                        Point point2 = VirtualEarthProjection.LatLongToPixels(p2.getLat(), p2.getLon(), MAP_LEVEL + 8);

                        // Both points get the same screen offset, so the comparison measures
                        // level-20 distance divided by 256. Example: points 38400 level-20 pixels
                        // apart end up about 150 screen pixels apart, which is just enough to keep
                        // the point.
                        getScreenPntBy20Pixel(screenSize.x, screenSize.y, MAP_LEVEL, point1.x, point1.y, point1);
                        getScreenPntBy20Pixel(screenSize.x, screenSize.y, MAP_LEVEL, point2.x, point2.y, point2);

                        int similarDistance = pointSimilarDistance(point1, point2);
                        if (similarDistance >= SPACE) {
                            latLngList.add(aiLonlat);
                            p1 = p2;
                        }
                    }

                } else {
                    latLngList.add(aiLonlat);
                }
            }

            index++;
        }

        return latLngList;
    }

    /**
     * Chebyshev distance: points (0,0) and (100,160) are 160 apart.
     */
    private static int pointSimilarDistance(Point p1, Point p2) {
        return Math.max(Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y));
    }

    /**
     * 以北京中心点为中心点，使用20级点坐标转换为列表点坐标
     *
     * @param cx    地图宽度
     * @param cy    地图高度
     * @param z     列表地图比例尺，整数
     * @param ix    点坐标
     * @param iy    点坐标
     * @param outpt 输出点坐标。
     */
    private static void getScreenPntBy20Pixel(int cx, int cy, int z, int ix, int iy, Point outpt) {
        // Halving the map size gives the screen center. Each level below 20 halves coordinates, so
        // z = 12 shifts by 8, a division by 256. ix and iy are read before outpt is written, so
        // outpt may be the same Point they came from.
        int mListX = cx >> 1;
        int mListY = cy >> 1;
        outpt.x = mListX - (CENTER_X >> (20 - z)) + (ix >> (20 - z));
        outpt.y = mListY - (CENTER_Y >> (20 - z)) + (iy >> (20 - z));
    }


}
