// Stand-in for the AMap navigation SDK (not served in a fitting version): one link of a step.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {
    private final List<NaviLatLng> coords;
    private final int length;
    private final int time;

    public AMapNaviLink(List<NaviLatLng> coords, int length, int time) {
        this.coords = coords;
        this.length = length;
        this.time = time;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    /**
     * These getters give fixed empty, 0 or false values here, whereas the SDK returns each link's
     * own road and traffic data.
     */
    public String getRoadName() {
        return "";
    }

    public int getRoadClass() {
        return 0;
    }

    public int getRoadType() {
        return 0;
    }

    public int getLinkType() {
        return 0;
    }

    public boolean getTrafficLights() {
        return false;
    }

    public int getTrafficStatus() {
        return 0;
    }
}
