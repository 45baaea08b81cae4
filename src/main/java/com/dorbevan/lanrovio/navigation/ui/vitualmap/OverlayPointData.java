/*
 * Holds a run of geo points with counters for start, count and drawing position.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import com.dorbevan.ailbs.bean.AIGeoPoint;

public class OverlayPointData {
    public AIGeoPoint[] points;
    public int drawIndex = 0;
    public int pointCount;
    public int startIndex;
}
