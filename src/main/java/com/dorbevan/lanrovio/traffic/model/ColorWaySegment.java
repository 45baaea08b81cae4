/*
 * Holds one stretch of a route with its traffic status, map polyline and points; toString prints
 * only status and points.
 */
package com.dorbevan.lanrovio.traffic.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;

import java.util.List;

public class ColorWaySegment {
    public TrafficStatus.Status status;
    public Polyline polyline;
    public List<LatLng> points;
    /**
     * The constructor never sets this, so it stays null until assigned directly.
     */
    public List<Integer> colors;

    public ColorWaySegment(TrafficStatus.Status status, Polyline polyline, List<LatLng> points) {

        this.polyline = polyline;
        this.status = status;
        this.points = points;
    }

    @Override
    public String toString() {
        return "{" + status + " , " + points + "}";
    }
}
