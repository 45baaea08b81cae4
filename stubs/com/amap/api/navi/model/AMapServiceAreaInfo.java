// Stand-in for the AMap navigation SDK (not served in a fitting version): a service area on the route (engine data).
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
    private String name;
    private int remainDist;
    private int type;

    public String getName() {
        return name;
    }

    public int getRemainDist() {
        return remainDist;
    }

    public int getType() {
        return type;
    }
}
