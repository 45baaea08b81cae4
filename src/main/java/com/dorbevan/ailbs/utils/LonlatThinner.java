/*
 * Thins a route's coordinate list for display. The first and last points are always kept. When the
 * view is considered, an interior point is kept only once it lies far enough from the latest
 * reference point in level-12 pixel space. For each candidate, thinOutLonlats converts both the
 * candidate and the reference through TileCoordUtils at level 20, computeOffsetPoint scales both
 * down to level 12, and pixelDistance compares them.
 */
package com.dorbevan.ailbs.utils;

import android.content.Context;
import android.graphics.Point;

import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.ailbs.bean.AILonlat;

import java.util.ArrayList;
import java.util.List;

public class LonlatThinner {

    /**
     * 抽稀经纬度点：首尾点总是保留；考虑视图时，只保留在12级屏幕坐标下与上一参考点相距至少150像素的点
     */
    public static List<AILonlat> thinOutLonlats(Context context, List<AILonlat> points, boolean bConsiderView) {
        // Null or empty input is returned as is, not copied.
        if (points == null || points.size() == 0) {
            return points;
        }

        Point ptScreenSize = DeviceUtil2.getScreenSize(context);
        List<AILonlat> thinPts = new ArrayList<AILonlat>();
        AILonlat preLonlat = null;

        int index = 0;
        int tmpDis = 0;
        for (AILonlat lonlat : points) {
            if (index == 0 || index == points.size() - 1) {
                thinPts.add(lonlat);
                index++;
                continue;
            }

            if (bConsiderView) {
                // The first interior point only becomes the reference and is not itself added;
                // later points are measured against the latest kept point.
                if (preLonlat != null) {
                    int lastZoomLevel = 20;
                    int adaptZoom = 12;
                    Point tmpDisPt = TileCoordUtils.lonLatToTilePoint(preLonlat.getLat(), preLonlat.getLon(),
                            lastZoomLevel);
                    Point curPt = TileCoordUtils.lonLatToTilePoint(lonlat.getLat(), lonlat.getLon(), lastZoomLevel);

                    // Both points get the same screen-centre offset, so it cancels in the
                    // distance; the shift of 20-12=8 divides by 256, so 150 pixels here means
                    // about 38400 level-20 units.
                    computeOffsetPoint(ptScreenSize.x, ptScreenSize.y, adaptZoom, tmpDisPt.x, tmpDisPt.y, tmpDisPt);
                    computeOffsetPoint(ptScreenSize.x, ptScreenSize.y, adaptZoom, curPt.x, curPt.y, curPt);

                    tmpDis = pixelDistance(tmpDisPt, curPt);
                    if (tmpDis >= 150) {
                        thinPts.add(lonlat);
                        preLonlat = lonlat;
                    }
                } else {
                    preLonlat = lonlat;
                }
            } else {
                // Without the view check every point is kept, giving a copy of the list.
                thinPts.add(lonlat);
            }

            index++;
        }
        return thinPts;
    }

    /**
     * Takes the larger axis gap rather than the straight-line length, so a 100 by 160 move counts
     * as 160 and passes the 150 test.
     */
    private static int pixelDistance(Point start, Point end) {
        int dx = Math.abs(start.x - end.x);
        int dy = Math.abs(start.y - end.y);
        return Math.max(dx, dy);
    }

    /**
     * x and y are passed by value, so dst may be the same Point they were read from.
     */
    private static void computeOffsetPoint(int width, int height, int zoom, int x, int y, Point dst) {
        int shift = 20 - zoom;
        dst.x = (width >> 1 /* divide by 2 */) - (WEBMERCATOR_MAXLON_20 >> shift);
        dst.x += (x >> shift);

        dst.y = (height >> 1 /* divide by 2 */) - (WEBMERCATOR_MAXLAT_20 >> shift);
        dst.y += (y >> shift);
    }

    private static final int WEBMERCATOR_MAXLON_20 = 221002870;
    private static final int WEBMERCATOR_MAXLAT_20 = 101714121;
}
