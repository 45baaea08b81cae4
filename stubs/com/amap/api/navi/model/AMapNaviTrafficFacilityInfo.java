// Stand-in for the AMap navigation SDK (not served in a fitting version): a traffic facility ahead (engine data).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
    private int broadcastType;
    private int distance;
    private int limitSpeed;
    private double coorX;
    private double coorY;

    public int getBroadcastType() {
        return broadcastType;
    }

    public int getDistance() {
        return distance;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public double getCoorX() {
        return coorX;
    }

    public double getCoorY() {
        return coorY;
    }
}
