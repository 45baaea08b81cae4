/*
 * Declares how a route is assembled and driven: callers set origin, destination, waypoints,
 * strategy and options, then request, select, start, stop or clear routes, and getRouteIds returns
 * the known ids. Implementations come from ModuleRegistry.getRoutePlanModule, which throws when
 * none is registered.
 */
package com.dorbevan.modules;

import com.dorbevan.ailbs.bean.PoiInfo;

import java.util.List;

public interface RoutePlanModule {

    void setOrigin(PoiInfo origin);

    void setOriginWithName(PoiInfo origin, String name);

    void setDestination(PoiInfo destination);

    void setDestinationWithName(PoiInfo destination, String name);

    void setDestinationName(String name);

    void setDestinationAddress(String address);

    /**
     * Coordinates are strings with longitude first.
     */
    void setDestinationCoords(String lng, String lat);

    void setPlanStrategy(int strategy);

    void setRouteMode(int routeMode);

    void setRouteOptions(String direction, String routeType, boolean useMapRestrict);

    void setRouteParams(String cityCode, String keyword);

    void setWaypoint(String type, PoiInfo waypoint, int order);

    void setWaypoints(List<PoiInfo> poiArray, int routeType, String vehicleModel);

    /**
     * Latitude comes first here, the reverse of setDestinationCoords, so a caller passing a lng,
     * lat pair must swap the order.
     */
    void fetchRoute(String startLat, String startLng);

    void queryRoute(String routePref, String premiumRoute);

    void removeWaypoint(String waypointType);

    void resetRoute();

    void requestRoute();

    void cancelRoute();

    void selectRoute(String routeId);

    void selectRouteByType(String routeIds, String choose);

    void startRoute();

    void stopRoute();

    void clearRoute();

    void finishRoute();

    /**
     * Takes two route ids as separate strings, unlike selectRouteByType which passes ids in one
     * string.
     */
    void replaceRoute(String routeId1, String routeId2);

    String[] getRouteIds();
}
