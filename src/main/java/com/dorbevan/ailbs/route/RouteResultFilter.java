/*
 * Thins the point lists of route search results in place before they go to clients. filterResult
 * swaps each RouteInfo in the result's list for the output of filterRoute. filterRoute rebuilds
 * only routes whose total point list exceeds a threshold, copying the route fields and re-sampling
 * each step's points. Distances are measured in screen pixels, by projecting tile coordinates
 * through setPointOffset and comparing them with pointDistance.
 */
package com.dorbevan.ailbs.route;

import android.graphics.Point;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.AILbsApplication;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.result.RouteSearchResult;
import com.dorbevan.ailbs.utils.TileCoordUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteResultFilter {

    /**
     * Returns the same object it was given, with its route list rewritten in place; a null result
     * or a null list passes straight through.
     */
    public static RouteSearchResult filterResult(RouteSearchResult originResult) {
        long start = System.currentTimeMillis();

        if (null != originResult) {
            List<RouteInfo> routeInfoList = originResult.getRouteInfoList();
            if (null != routeInfoList) {
                int index = 0;
                for (RouteInfo routeInfo : routeInfoList) {
                    // Each element is replaced by filterRoute's result, which may be the very same
                    // RouteInfo; 1600 is the point-count threshold passed in.
                    routeInfoList.set(index, filterRoute(routeInfo, 1600));
                    index++;
                }
            }
        }

        long cost = System.currentTimeMillis() - start;
        Logger.log("RouteResultFilterUtil", "filter cost: " + cost);
        return originResult;
    }

    // Keeps a step point only when it lies at least 20 pixels from the previous point at zoom 12.
    private static RouteInfo filterRoute(RouteInfo routeInfo, long poiNumTh) {
        long start = System.currentTimeMillis();
        Point screenSize = AILbsApplication.getScreenSize();

        RouteInfo dstRouteInfo = null;
        if (null != routeInfo) {
            List<RouteInfo.RouteStep> routeStepList = routeInfo.getRouteSteps();
            List<AILonlat> pointList = routeInfo.getLonlatList();
            // A route with no lonlat list, or with at most poiNumTh points (1600 here), is reused
            // as is. A larger one gets a new RouteInfo holding copies of the summary fields below
            // plus the filtered steps.
            if (null != pointList && pointList.size() > poiNumTh) {
                Logger.log("RouteResultFilterUtil", "origin poi size : " + pointList.size());

                dstRouteInfo = new RouteInfo();
                dstRouteInfo.setAllLength(routeInfo.getAllLength());
                dstRouteInfo.setName(routeInfo.getName());
                dstRouteInfo.setTrafficStatuses(routeInfo.getTrafficStatuses());
                dstRouteInfo.setTollCost(routeInfo.getTollCost());
                dstRouteInfo.setAllTime(routeInfo.getAllTime());
                dstRouteInfo.setEndPoiInfo(routeInfo.getEndPoiInfo());
                dstRouteInfo.setStartPoiInfo(routeInfo.getStartPoiInfo());
                dstRouteInfo.setStrategy(routeInfo.getStrategy());

                List<RouteInfo.RouteStep> dstRouteStepList = null;
                for (RouteInfo.RouteStep step : routeStepList) {
                    RouteInfo.RouteStep dstStep = new RouteInfo.RouteStep();
                    dstStep.setName(step.getName());
                    dstStep.setDistance(step.getDistance());
                    // A step with no points still gets a copy with its name and distance, but no
                    // point list is set on it.
                    List<AILonlat> pointList1 = step.getPoints();
                    int poiNumPt1 = null==pointList1 ? 0 : pointList1.size();
                    if (poiNumPt1 > 0) {
                        AILonlat lastAILonlat = null;
                        List<AILonlat> dstPointList = new ArrayList<>();

                        // The first point is always kept. It is also the first loop element, where
                        // lastAILonlat is null, so the loop only seeds lastAILonlat with it and
                        // never adds it twice.
                        dstPointList.add(pointList1.get(0));
                        for (AILonlat point : pointList1) {
                            // Each point is compared with the last point that was kept.
                            if (null != lastAILonlat) {
                                Point lastPoint = TileCoordUtils.lonLatToTilePoint(lastAILonlat.getLat(), lastAILonlat.getLon(), 20);
                                Point curPoint = TileCoordUtils.lonLatToTilePoint(point.getLat(), point.getLon(), 20);

                                // Both points get the same shift and centre offset, so their pixel
                                // gap depends only on the tile coordinates shifted right by 8. For
                                // example, x values 1000 and 6000 become 3 and 23, a gap of 20, so
                                // the point is kept; 1000 and 5800 become 3 and 22, so it is
                                // dropped.
                                setPointOffset(screenSize.x, screenSize.y, 12, lastPoint.x, lastPoint.y, lastPoint);
                                setPointOffset(screenSize.x, screenSize.y, 12, curPoint.x, curPoint.y, curPoint);

                                int dis = pointDistance(lastPoint, curPoint);
                                if (dis >= 20) {
                                    dstPointList.add(point);
                                    // Only a kept point becomes the new reference, so a run of
                                    // close points is measured against one anchor and cannot slip
                                    // under the threshold one small step at a time.
                                    lastAILonlat = point;
                                }
                            } else {
                                lastAILonlat = point;
                            }
                        }

                        dstStep.setPoints(dstPointList);
                    }

                    if (null == dstRouteStepList) {
                        dstRouteStepList = new ArrayList<>();
                    }
                    dstRouteStepList.add(dstStep);
                }

                if (null != dstRouteStepList) {
                    dstRouteInfo.setRouteSteps(dstRouteStepList);
                }
            } else {
                dstRouteInfo = routeInfo;
            }
        }

        long cost1 = System.currentTimeMillis() - start;
        Logger.log("RouteResultFilterUtil", "filterRoute cost: " + cost1);
        if (null != dstRouteInfo && null != dstRouteInfo.getLonlatList()) {
            Logger.log("RouteResultFilterUtil", "dest poi size : " + dstRouteInfo.getLonlatList().size());
        }
        return dstRouteInfo;
    }

    /**
     * Returns the larger of the two axis gaps rather than the straight-line length: gaps of 15 and
     * 25 give 25.
     */
    private static int pointDistance(Point pt1, Point pt2) {
        int offsetXAbs = Math.abs(pt1.x - pt2.x);
        int offsetYAbs = Math.abs(pt1.y - pt2.y);
        return Math.max(offsetXAbs, offsetYAbs);
    }

    // Scales a zoom-20 tile coordinate down to tileZoom and places it relative to the screen centre.
    private static void setPointOffset(int surfaceWidth1, int surfaceHeight1, int tileZoom, int offsetMercatorX, int offsetMercatorY, Point pt) {
        // With tileZoom 12 the shift is 8, so each zoom-20 coordinate is divided by 256 and
        // rounded down. The same shifted constants are subtracted for every point, and half the
        // screen size is added.
        int offset = 20 - tileZoom;
        int x = (surfaceWidth1 >> 1) - (221002870 >> offset);
        int y = (surfaceHeight1 >> 1) - (101714121 >> offset);
        pt.x = x + (offsetMercatorX >> offset);
        pt.y = y + (offsetMercatorY >> offset);
    }

}
