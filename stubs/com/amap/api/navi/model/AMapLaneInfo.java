// Stand-in for the AMap navigation SDK (not served in a fitting version): lanes at the next junction (engine data).
package com.amap.api.navi.model;

public class AMapLaneInfo {
    public int laneCount;
    public int[] backgroundLane;
    public int[] frontLane;
}
