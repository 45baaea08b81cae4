/*
 * Converts driving routes from the Baidu and AMap SDKs into the app's RouteInfo and NaviInfo
 * beans. Baidu search results and Baidu route plans each have their own converter. Both AMap
 * converters share parserAMapNaviStep, which fills restriction info, then steps with their links,
 * and finally traffic sections. NaviInfo is passed where a RouteInfo is expected, so navigation
 * and search results go through the same step parsing. Baidu step coordinates are converted with
 * CoordinateUtils.bd_decrypt before being stored, while AMap coordinates are copied as given.
 */
package com.dorbevan.ailbs.navi.route;

import android.text.TextUtils;

import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.base.utils.CoordinateUtils;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteUtils {
    /**
     * Captures as group 1 the text after 进入 up to the first space-hyphen. For example, 进入中山路 -
     * 行驶200米 yields 中山路 after trimming.
     */
    private static final Pattern mBaiduRouteSearchPatternStreet = Pattern.compile("进入(.*?) -(.*)");

    /**
     * Toll cost is always set to 0. When getAllStep returns null, route steps are left unset,
     * while parseBaiduMapTrafficStatus still returns an empty list.
     */
    public static RouteInfo parseBaiduMapRouteInfo(RouteSearchOption routeSearchOption, DrivingRouteLine drivingRouteLine) {
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.setStartPoiInfo(routeSearchOption.getStartPoi());
        routeInfo.setEndPoiInfo(routeSearchOption.getEndPoi());
        routeInfo.setStrategy(routeSearchOption.currentCondition());
        routeInfo.setAllLength(drivingRouteLine.getDistance());
        routeInfo.setAllTime(drivingRouteLine.getDuration());
        routeInfo.setTollCost(0);

        List<DrivingRouteLine.DrivingStep> driveStepList = drivingRouteLine.getAllStep();
        if (driveStepList != null) {
            List<RouteInfo.RouteStep> routeStepList = new ArrayList<RouteInfo.RouteStep>();
            for (DrivingRouteLine.DrivingStep driveStep : driveStepList) {
                List<LatLng> dsPoints = driveStep.getWayPoints();
                List<AILonlat> points = new ArrayList<AILonlat>();
                for (LatLng latLng : dsPoints) {
                    // Each Baidu waypoint goes through CoordinateUtils.bd_decrypt, and the result
                    // is stored longitude first as an AILonlat.
                    com.amap.api.maps.model.LatLng latLonPoint = CoordinateUtils.bd_decrypt(latLng.latitude, latLng.longitude);
                    AILonlat aiLonlat = new AILonlat(latLonPoint.longitude, latLonPoint.latitude);
                    points.add(aiLonlat);
                }

                RouteInfo.RouteStep routeStep = new RouteInfo.RouteStep();
                routeStep.setPoints(points);
                routeStep.setDistance(driveStep.getDistance());
                // The step name is the road parsed from the entrance instruction, and it is null
                // when the pattern does not match.
                routeStep.setName(extractBaiduStreetName(driveStep.getEntranceInstructions()));
                routeStepList.add(routeStep);
            }
            routeInfo.setRouteSteps(routeStepList);
        }
        routeInfo.setTrafficStatuses(parseBaiduMapTrafficStatus(drivingRouteLine));
        return routeInfo;
    }

    /**
     * Route plan nodes supply only the next road name here, so the resulting steps have no points,
     * distance or links, and no strategy is set.
     */
    public static NaviInfo parseBaiduMapRoutePlan(NaviOption naviOption, RoutePlanModel routePlanModel) {
        NaviInfo routeInfo = new NaviInfo();
        routeInfo.setQuerySource(QuerySource.BAIDU);
        routeInfo.setStartPoiInfo(naviOption.getStartPoi());
        routeInfo.setEndPoiInfo(naviOption.getEndPoi());
        routeInfo.setAllLength(routePlanModel.getTotalDistanceInt());
        routeInfo.setAllTime(routePlanModel.getTotalTimeInt());
        routeInfo.setTollCost(0);

        ArrayList<RoutePlanResultItem> driveStepList = routePlanModel.getRouteNodeData();
        if (driveStepList != null) {
            List<RouteInfo.RouteStep> routeStepList = new ArrayList<RouteInfo.RouteStep>();
            for (RoutePlanResultItem driveStep : driveStepList) {
                RouteInfo.RouteStep routeStep = new RouteInfo.RouteStep();
                routeStep.setName(driveStep.getNextRoadName());
                routeStepList.add(routeStep);
            }
            routeInfo.setRouteSteps(routeStepList);
        }
        return routeInfo;
    }

    /**
     * Merges consecutive waypoint segments with the same traffic status into one section whose
     * length is the summed segment distance, and runs continue across step boundaries. Example:
     * three segments with statuses 1, 1, 2 and distances 10, 20, 30 give section (1, 30) when the
     * status changes to 2, then (2, 30) after the loop.
     */
    private static List<TrafficStatus> parseBaiduMapTrafficStatus(DrivingRouteLine drivingRouteLine) {
        List<TrafficStatus> trafficStatuses = new ArrayList<TrafficStatus>();
        List<DrivingRouteLine.DrivingStep> drivingStepList = drivingRouteLine.getAllStep();
        if (drivingStepList == null) {
            return trafficStatuses;
        }
        // -1 means no segment has been seen yet. It is replaced on the first segment of the first
        // step that has at least two waypoints, set equal to that segment's status, so the first
        // run never starts with a zero-length section.
        int lastStatus = -1;
        int accLenScope = 0;
        for (DrivingRouteLine.DrivingStep drivingStep : drivingStepList) {
            int[] trafficList = drivingStep.getTrafficList();
            List<LatLng> wayPoints = drivingStep.getWayPoints();
            // Segment i joins waypoints i-1 and i, and its status is trafficList[i-1], so the list
            // needs at least one entry fewer than the waypoints. A missing list counts every
            // segment as UNKNOWN.
            for (int i = 1; i < wayPoints.size(); i++) {
                if (lastStatus == -1 && i == 1) {
                    lastStatus = TrafficStatus.Status.UNKNOWN.ordinal();
                    if (trafficList != null) {
                        lastStatus = trafficList[i - 1];
                    }
                }

                LatLng p1 = wayPoints.get(i - 1);
                LatLng p2 = wayPoints.get(i);

                // Distance is measured on the raw Baidu coordinates, not on the converted ones
                // stored in the route steps.
                int dist = MapUtil.getDist(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
                int status = TrafficStatus.Status.UNKNOWN.ordinal();
                if (trafficList != null) {
                    status = trafficList[i - 1];
                }
                if (lastStatus != status) {
                    TrafficStatus trafficStatus = new TrafficStatus();
                    // Status ints are used directly as ordinals of TrafficStatus.Status, so every
                    // value must lie within that enum's range.
                    trafficStatus.setStatus(TrafficStatus.Status.values()[lastStatus]);
                    trafficStatus.setLength(accLenScope);
                    trafficStatuses.add(trafficStatus);
                    lastStatus = status;
                    accLenScope = dist;
                } else {
                    accLenScope += dist;
                }

            }
        }
        // Emits the last open run. This is skipped only when no step had two or more waypoints,
        // which leaves the list empty.
        if (lastStatus != -1) {
            TrafficStatus trafficStatus = new TrafficStatus();
            trafficStatus.setStatus(TrafficStatus.Status.values()[lastStatus]);
            trafficStatus.setLength(accLenScope);
            trafficStatuses.add(trafficStatus);
        }
        return trafficStatuses;
    }

    /**
     * Keeps the trimmed group 1 of the last match, or null if there is none. Pattern.matcher
     * requires a non-null instruction.
     */
    private static String extractBaiduStreetName(String entranceInstructions) {
        String street = null;

        Matcher mStreet = mBaiduRouteSearchPatternStreet.matcher(entranceInstructions);
        while (mStreet.find()) {
            street = mStreet.group(1).trim();
        }

        return street;
    }

    /**
     * Unlike parseAMapRouteInfo, this sets the query source to AMAP, takes the strategy from the
     * NaviOption, sets the light count to 0 when there is no light list, and sets no route id.
     */
    public static NaviInfo parseAMapNaviInfo(NaviOption naviOption, AMapNaviPath drivePath) {
        NaviInfo routeInfo = new NaviInfo();
        routeInfo.setQuerySource(QuerySource.AMAP);
        routeInfo.setStartPoiInfo(naviOption.getStartPoi());
        routeInfo.setEndPoiInfo(naviOption.getEndPoi());
        routeInfo.setStrategy(naviOption.getStrategy());

        routeInfo.setAllLength(drivePath.getAllLength());
        routeInfo.setAllTime(drivePath.getAllTime());
        routeInfo.setTollCost(drivePath.getTollCost());

        routeInfo.setStepCount(drivePath.getStepsCount());
        if (drivePath.getLightList() != null) {
            routeInfo.setLightCount(drivePath.getLightList().size());
        } else {
            routeInfo.setLightCount(0);
        }
        parserAMapNaviStep(naviOption, routeInfo, drivePath);
        return routeInfo;
    }

    /**
     * The routeId is stored as given and the strategy comes from currentCondition. The light count
     * keeps its default when the light list is null.
     */
    public static RouteInfo parseAMapRouteInfo(RouteSearchOption routeSearchOption, int routeId, AMapNaviPath drivePath) {
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.setStartPoiInfo(routeSearchOption.getStartPoi());
        routeInfo.setEndPoiInfo(routeSearchOption.getEndPoi());
        routeInfo.setStrategy(routeSearchOption.currentCondition());

        routeInfo.setAllLength(drivePath.getAllLength());
        routeInfo.setAllTime(drivePath.getAllTime());
        routeInfo.setTollCost(drivePath.getTollCost());

        routeInfo.setStepCount(drivePath.getStepsCount());
        if (drivePath.getLightList() != null) {
            routeInfo.setLightCount(drivePath.getLightList().size());
        }
        routeInfo.setRouteId(routeId);
        parserAMapNaviStep(routeSearchOption, routeInfo, drivePath);
        return routeInfo;
    }

    private static void parserAMapNaviStep(QueryOption queryOption, RouteInfo routeInfo, AMapNaviPath naviPath) {
        AMapRestrictionInfo aMapRestrictionInfo = naviPath.getRestrictionInfo();
        // When there is no AMap restriction data, RestrictionInfo is null rather than an object
        // marked unrestricted.
        if (aMapRestrictionInfo == null) {
            routeInfo.setRestrictionInfo(null);
        } else {
            RouteInfo.RestrictionInfo restrictionInfo = new RouteInfo.RestrictionInfo();
            if (TextUtils.isEmpty(aMapRestrictionInfo.getRestrictionTitle())){
                restrictionInfo.setRestriction(false);
            }else {
                // A non-empty restriction title counts as restricted only when the option carries
                // a car number. An option of any other QueryOption type is always treated as
                // restricted.
                if (queryOption instanceof NaviOption) {
                    NaviOption naviOption = (NaviOption) queryOption;
                    restrictionInfo.setRestriction(!TextUtils.isEmpty(naviOption.getCarNumber()));
                } else if (queryOption instanceof RouteSearchOption) {
                    RouteSearchOption routeSearchOption = (RouteSearchOption) queryOption;
                    restrictionInfo.setRestriction(!TextUtils.isEmpty(routeSearchOption.getCarNumber()));
                } else {
                    restrictionInfo.setRestriction(true);
                }
                // The description is filled only for restricted routes, so an unrestricted
                // RestrictionInfo has no description.
                if (restrictionInfo.isRestriction()) {
                    restrictionInfo.setDescription(aMapRestrictionInfo.getRestrictionTitle());
                }
            }
            routeInfo.setRestrictionInfo(restrictionInfo);
        }
        // Logged at RELEASE level, including the raw AMap restriction fields and the final
        // RestrictionInfo.
        AILog.d("RouteUtils", "strategy:" + routeInfo.getStrategy() + "( " + routeInfo.getStragegyTitle() + "), " +
                (aMapRestrictionInfo == null ? "restrictionInfo is null" :
                        "限行描述长度:" + aMapRestrictionInfo.getDescLen() + ", " +
                                "限行描述:" + aMapRestrictionInfo.getRestrictionDesc() + ", " +
                                "限行标题:" + aMapRestrictionInfo.getRestrictionTitle() + ", " +
                                "限行标题长度:" + aMapRestrictionInfo.getTitleLen() + ", " +
                                "限行标题类型:" + aMapRestrictionInfo.getTitleType())
                + " ,final restriction Info：" + routeInfo.getRestrictionInfo(), LogLevel.RELEASE);
        List<AMapNaviStep> driveStepList = naviPath.getSteps();
        if (driveStepList != null) {
            List<RouteInfo.RouteStep> routeStepList = new ArrayList<RouteInfo.RouteStep>();
            for (AMapNaviStep driveStep : driveStepList) {
                List<NaviLatLng> dsPoints = driveStep.getCoords();
                List<AILonlat> points = new ArrayList<AILonlat>();
                // AMap coordinates are copied without conversion, longitude first, unlike the
                // Baidu path.
                for (NaviLatLng latLonPoint : dsPoints) {
                    AILonlat aiLonlat = new AILonlat(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                    points.add(aiLonlat);
                }

                RouteInfo.RouteStep routeStep = new RouteInfo.RouteStep();
                routeStep.setPoints(points);
                routeStep.setDistance(driveStep.getLength());
                routeStep.setName(extractAMapRoadName(driveStep));
                routeStepList.add(routeStep);

                // Each step's links are converted in order, keeping name, length, time, traffic
                // lights and coordinates, and are attached to the step just built.
                List<AMapNaviLink> naviLinks = driveStep.getLinks();
                List<RouteInfo.RouteLink> routeLinks = new ArrayList<RouteInfo.RouteLink>();
                for (AMapNaviLink aMapNaviLink : naviLinks) {
                    List<NaviLatLng> aMapNaviLinkCoords = aMapNaviLink.getCoords();
                    List<AILonlat> linkCoords = new ArrayList<AILonlat>();
                    for (NaviLatLng latLonPoint : aMapNaviLinkCoords) {
                        AILonlat aiLonlat = new AILonlat(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                        linkCoords.add(aiLonlat);
                    }
                    RouteInfo.RouteLink routeLink = new RouteInfo.RouteLink();
                    routeLink.setName(aMapNaviLink.getRoadName());
                    routeLink.setDistance(aMapNaviLink.getLength());
                    routeLink.setTime(aMapNaviLink.getTime());
                    routeLink.setTrafficLight(aMapNaviLink.getTrafficLights());
                    routeLink.setCoords(linkCoords);
                    routeLinks.add(routeLink);
                }
                routeStep.setLinks(routeLinks);
            }
            routeInfo.setRouteSteps(routeStepList);
        }
        // Traffic sections are set last and come straight from AMap, unlike the Baidu path, which
        // derives them from waypoints.
        routeInfo.setTrafficStatuses(parseAMapTrafficStatus(naviPath));
    }

    /**
     * The statuses come from naviPath itself, so each route gets its own traffic sections.
     */
    public static List<TrafficStatus> parseAMapTrafficStatus(AMapNaviPath naviPath) {
        List<TrafficStatus> trafficStatuses = new ArrayList<TrafficStatus>();
        List<AMapTrafficStatus> aMapTrafficStatuses = naviPath.getTrafficStatuses();
        if (aMapTrafficStatuses != null) {
            for (AMapTrafficStatus aMapTrafficStatus : aMapTrafficStatuses) {
                TrafficStatus trafficStatus = new TrafficStatus();
                trafficStatus.setLength(aMapTrafficStatus.getLength());
                // The AMap status int is used as an ordinal of TrafficStatus.Status, so both
                // enumerations must line up. A null source list gives an empty result.
                trafficStatus.setStatus(TrafficStatus.Status.values()[aMapTrafficStatus.getStatus()]);
                trafficStatuses.add(trafficStatus);
            }
        }
        return trafficStatuses;
    }

    private static String extractAMapRoadName(AMapNaviStep naviStep) {
        List<AMapNaviLink> aMapNaviLinks = naviStep.getLinks();
        // The step name is the first link's road name, so each step must have at least one link.
        String name = aMapNaviLinks.get(0).getRoadName();
        // strip the trailing "入口"/"出口" suffix
        if (!TextUtils.isEmpty(name) && (name.endsWith("入口") || name.endsWith("出口"))) {
            // Both suffixes are two characters long, so cutting two removes exactly the suffix.
            // For example, X路入口 becomes X路.
            name = name.substring(0, name.length() - 2);
        }
        return name;
    }
}
