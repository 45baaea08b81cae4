// Stand-in for the Baidu map/navigation SDK (no registry serves it): a driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Nothing sets these fields here, so getters give 0 or null, unlike the SDK's filled route
 * results.
 */
public class DrivingRouteLine {
    private int distance;
    private int duration;
    private List<DrivingStep> steps;

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public static class DrivingStep {
        private int distance;
        private String entranceInstructions;
        private List<LatLng> wayPoints;
        private int[] trafficList;

        public int getDistance() {
            return distance;
        }

        public String getEntranceInstructions() {
            return entranceInstructions;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int[] getTrafficList() {
            return trafficList;
        }
    }
}
