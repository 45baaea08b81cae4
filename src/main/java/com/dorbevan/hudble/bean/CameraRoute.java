/*
 * Holds two lists of integer route points: the route and the cameras. Neither list has a setter,
 * so they are filled from outside this class's shown code.
 */
package com.dorbevan.hudble.bean;

import java.util.List;

public class CameraRoute {

    /**
     * 经纬度
     */
    private List<RoutePoint> route;
    private List<RoutePoint> cameras;

    public  List<RoutePoint> getRoute() {
        return route;
    }

    public  List<RoutePoint> getCameras() {
        return cameras;
    }

    /**
     * Calls route.size(), so the route list must be non-null when this is printed, or it throws
     * NullPointerException.
     */
    @Override
    public String toString() {
        return  "[Camera:"+cameras+", Route:"+route.size()+" : "+route + "]";
    }

    /**
     * Public mutable point with three int fields, printed as {lng,lat,heading}.
     */
    public static class RoutePoint{
        public int lng, lat, heading;

        @Override
        public String toString() {
            return "{" + lng + "," + lat + "," + heading + '}';
        }
    }
}
