// Stand-in for the AMap navigation SDK (not served in a fitting version): a position fix.
package com.amap.api.navi.model;

import android.location.Location;

public class AMapNaviLocation {
    private final Location location;

    public AMapNaviLocation(Location location) {
        this.location = location;
    }

    public NaviLatLng getCoord() {
        return new NaviLatLng(location.getLatitude(), location.getLongitude());
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getBearing() {
        return location.getBearing();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    /**
     * Step, link and point indices are always 0 here, whatever the fix, whereas the SDK gives the
     * car's place on the route.
     */
    public int getCurStepIndex() {
        return 0;
    }

    public int getCurLinkIndex() {
        return 0;
    }

    public int getCurPointIndex() {
        return 0;
    }
}
