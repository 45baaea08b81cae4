/*
 * Converts a driving route computed by the AMap navigation SDK (an AMapNaviPath) into the app's
 * own route beans. buildNaviInfo and buildRouteInfo fill the summary fields (length, time, toll,
 * step count, first label and light count) from either a NaviOption or a RouteSearchOption. Both
 * then hand off to fillRouteDetails, which sets the restriction flag, copies each step and link
 * with its coordinates, counts link points and attaches traffic sections from
 * buildTrafficStatuses. getStepName names each step after the road of its first link. All methods
 * are static and keep no state between calls.
 */
package com.dorbevan.ailbs.navi.route;

import android.text.TextUtils;

import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.route.option.RouteSearchOption;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.option.NaviOption;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RouteConverter {

    private static final Pattern NAME_PATTERN = Pattern.compile("进入(.*?) -(.*)");


    /**
     * Builds the navigation variant: the source is fixed to AMAP and the strategy comes from the
     * NaviOption. buildRouteInfo instead takes the strategy from currentCondition() and also
     * records a routeId.
     */
    public static NaviInfo buildNaviInfo(NaviOption naviOption, AMapNaviPath naviPath) {
        NaviInfo path = new NaviInfo();
        path.setQuerySource(QuerySource.AMAP);
        path.setStartPoiInfo(naviOption.getStartPoi());
        path.setEndPoiInfo(naviOption.getEndPoi());
        path.setStrategy(naviOption.getStrategy());
        path.setAllLength(naviPath.getAllLength());
        path.setAllTime(naviPath.getAllTime());
        path.setTollCost(naviPath.getTollCost());
        path.setStepCount(naviPath.getStepsCount());

        // Only the first comma-separated label is kept, so "A,B" gives "A". A null labels string
        // leaves the route label unset.
        String labels = naviPath.getLabels();
        if (labels != null) {
            String[] strings = labels.split(",");
            if (strings != null && strings.length > 0) {
                path.setRouteLabel(strings[0]);
            } else {
                path.setRouteLabel(labels);
            }
        }
        // A missing light list counts as zero lights rather than leaving the count unset.
        if (naviPath.getLightList() != null) {
            path.setLightCount(naviPath.getLightList().size());
        } else {
            path.setLightCount(0);
        }
        // The NaviInfo is passed where a RouteInfo is expected, so the same detail filling serves
        // both builders.
        fillRouteDetails(naviOption,path,naviPath);
        return path;
    }


    public static RouteInfo buildRouteInfo(RouteSearchOption routeOption, int routeId, AMapNaviPath naviPath) {
        RouteInfo path = new RouteInfo();
        path.setStartPoiInfo(routeOption.getStartPoi());
        path.setEndPoiInfo(routeOption.getEndPoi());
        path.setStrategy(routeOption.currentCondition());
        path.setAllLength(naviPath.getAllLength());
        path.setAllTime(naviPath.getAllTime());
        path.setTollCost(naviPath.getTollCost());
        path.setStepCount(naviPath.getStepsCount());

        String labels = naviPath.getLabels();
        if (labels != null) {
            String[] strings = labels.split(",");
            if (strings != null && strings.length > 0) {
                path.setRouteLabel(strings[0]);
            } else {
                path.setRouteLabel(labels);
            }
        }
        if (naviPath.getLightList() != null) {
            path.setLightCount(naviPath.getLightList().size());
        } else {
            path.setLightCount(0);
        }
        // The id is supplied by the caller and is stored unchanged; nothing here checks it against
        // the path.
        path.setRouteId(routeId);

        fillRouteDetails(routeOption, path, naviPath);
        return path;
    }


    /**
     * Mutates routePath in place in this order: restriction info, then steps with their links and
     * point count, then traffic statuses. Traffic statuses are set even when the path has no
     * steps.
     */
    private static void fillRouteDetails(QueryOption queryOption, RouteInfo routePath, AMapNaviPath naviPath) {
        AMapRestrictionInfo amapRestrictionInfo = naviPath.getRestrictionInfo();
        int routePointCount = 0;
        // When the SDK gives no restriction info, the field is cleared to null instead of holding
        // an empty object.
        if (amapRestrictionInfo == null) {
            routePath.setRestrictionInfo(null);
        } else {
            RouteInfo.RestrictionInfo routeRestriction = new RouteInfo.RestrictionInfo();
            // A null or empty restriction title means not restricted, whatever kind of query
            // option was passed.
            if (TextUtils.isEmpty(amapRestrictionInfo.getRestrictionTitle())) {
                routeRestriction.setRestriction(false);
            } else {
                // With a title present, a NaviOption or a RouteSearchOption counts as restricted
                // only when it carries a non-empty car number. Any other QueryOption type is
                // always restricted.
                boolean isRestriction = false;
                if(queryOption instanceof NaviOption){
                    String carCode = ((NaviOption)queryOption).getCarNumber();
                    isRestriction = !TextUtils.isEmpty(carCode);
                }else if(!(queryOption instanceof RouteSearchOption) || !TextUtils.isEmpty(((RouteSearchOption)queryOption).getCarNumber())) {
                    isRestriction = true;
                }
                routeRestriction.setRestriction(isRestriction);
                // The title becomes the description only for a restricted route, so an
                // unrestricted one leaves the description unset.
                if (routeRestriction.isRestriction()) {
                    routeRestriction.setDescription(amapRestrictionInfo.getRestrictionTitle());
                }
            }
            routePath.setRestrictionInfo(routeRestriction);
        }
        Logger.log("RouteUtils", "strategy:" + routePath.getStrategy() + "( " + routePath.getRouteLabel() + "), "
                + (amapRestrictionInfo == null ? "restrictionInfo is null" :
                "限行描述长度:" + amapRestrictionInfo.getDescLen() + ", 限行描述:" + amapRestrictionInfo.getRestrictionDesc()
                        + ", 限行标题:" + amapRestrictionInfo.getRestrictionTitle() + ", 限行标题长度:" + amapRestrictionInfo.getTitleLen()
                        + ", 限行标题类型:" + amapRestrictionInfo.getTitleType()) + " ,final restriction Info：" + routePath.getRestrictionInfo(), LogLevel.RELEASE);

        // A null step list leaves the route steps and the point count unset. Traffic statuses are
        // still filled below.
        List<AMapNaviStep> steps = naviPath.getSteps();
        if (steps != null) {
            List<RouteInfo.RouteStep> routeSteps = new ArrayList<>();
            for (AMapNaviStep step : steps) {
                List<NaviLatLng> points = step.getCoords();
                List<AILonlat> lonlats = new ArrayList<>();
                for (NaviLatLng naviLatLng : points) {
                    // AILonlat takes longitude first, which is the reverse of the NaviLatLng
                    // constructor order used elsewhere.
                    lonlats.add(new AILonlat(naviLatLng.getLongitude(), naviLatLng.getLatitude()));
                }
                RouteInfo.RouteStep routeStep = new RouteInfo.RouteStep();
                routeStep.setPoints(lonlats);
                routeStep.setDistance(step.getLength());
                routeStep.setName(getStepName(step));
                routeSteps.add(routeStep);

                List<AMapNaviLink> links = step.getLinks();
                List<RouteInfo.RouteLink> routeLinks = new ArrayList<>();
                // Each step's link list and each link's coordinate list must be non-null, because
                // they are iterated without a check.
                for (AMapNaviLink link : links) {
                    List<NaviLatLng> linkPoints = link.getCoords();
                    List<AILonlat> routeLinkPoints = new ArrayList<>();
                    for (NaviLatLng naviLatLng : linkPoints) {
                        routeLinkPoints.add(new AILonlat(naviLatLng.getLongitude(), naviLatLng.getLatitude()));
                        // Only link coordinates are counted, not step coordinates. A path whose
                        // links have 3 and 4 points gets a count of 7, summed across all steps.
                        routePointCount++;
                    }
                    RouteInfo.RouteLink routeLink = new RouteInfo.RouteLink();
                    routeLink.setTrafficStatus(link.getTrafficStatus());
                    routeLink.setName(link.getRoadName());
                    routeLink.setType(link.getRoadType());
                    routeLink.setRoadClass(link.getRoadClass());
                    routeLink.setDistance(link.getLength());
                    routeLink.setTime(link.getTime());
                    routeLink.setTrafficLight(link.getTrafficLights());
                    routeLink.setCoords(routeLinkPoints);
                    routeLinks.add(routeLink);
                }
                routeStep.setLinks(routeLinks);
            }
            routePath.setPointCount(routePointCount);
            routePath.setRouteSteps(routeSteps);
        }
        routePath.setTrafficStatuses(buildTrafficStatuses(naviPath));
    }


    /**
     * Returns an empty list, never null, when the path has no traffic statuses.
     */
    public static List<TrafficStatus> buildTrafficStatuses(AMapNaviPath naviPath) {
        List<TrafficStatus> trafficStatuses = new ArrayList<>();
        // Statuses are read from naviPath itself, so each route gets its own traffic sections.
        List<AMapTrafficStatus> statuses = naviPath.getTrafficStatuses();
        if (statuses == null) {
            return trafficStatuses;
        }
        for (AMapTrafficStatus item : statuses) {
            TrafficStatus trafficStatus = new TrafficStatus();
            trafficStatus.setLength(item.getLength());
            // The SDK status code is used directly as an ordinal into TrafficStatus.Status, so
            // code n becomes the nth enum constant. It must lie within that enum's range.
            trafficStatus.setStatus(TrafficStatus.Status.values()[item.getStatus()]);
            trafficStatus.setLinkIndex(item.getLinkIndex());
            trafficStatuses.add(trafficStatus);
        }
        return trafficStatuses;
    }


    /**
     * Returns null when the step has no links. Otherwise it returns the first link's road name
     * with a trailing 入口 or 出口 removed.
     */
    public static String getStepName(AMapNaviStep step) {
        List<AMapNaviLink> links = step.getLinks();
        String name = null;
        if (links != null && links.size() > 0) {
            AMapNaviLink link = links.get(0);
            name = link.getRoadName();
            if (!TextUtils.isEmpty(name)) {
                // Both suffixes are two characters long, so "A出口" becomes "A". An empty or null
                // name is returned as it is.
                if (name.endsWith("入口") || name.endsWith("出口")) {
                    name = name.substring(0, name.length() - 2);
                }
            }
        }
        return name;
    }

}
