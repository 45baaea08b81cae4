/*
 * Holds one drawn route segment: its map polyline, its traffic status and its own list of the
 * segment's points, which the overlay animates and recolours.
 */
package com.dorbevan.lanrovio.map.bean;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Polyline的数据bean
 */

public class PolylineBean {
    public Polyline polyline;
    public TrafficStatus.Status trafficStatus;
    public List<LatLng> points ;

    /**
     * Copies the given points into a new list, so clearing this bean's points leaves the caller's
     * list as it was; a null points list throws.
     */
    public PolylineBean(TrafficStatus.Status status, Polyline polyline, List<LatLng> points) {
        this.points = new ArrayList<>();
        this.polyline = polyline;
        this.trafficStatus = status;
        this.points.addAll(points);
    }

    @Override
    public String toString() {
        return "{"+
                trafficStatus  +" , "+ points +"}";
    }
}
