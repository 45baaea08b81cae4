/*
 * Converts between degrees and Web Mercator pixel coordinates on a square world map 256 × 2^level
 * pixels wide, with the origin at the top-left. lonLatToTilePoint clamps the input to the
 * projection's range, projects it to metres, divides by metres per pixel, rounds and clamps to the
 * map's edges. tilePointToLonLat applies the inverse formulas and does no clamping.
 */
package com.dorbevan.ailbs.utils;

import android.graphics.Point;

import com.dorbevan.ailbs.bean.AILonlat;

public class TileCoordUtils {
    public static double clamp(double n, double minValue, double maxValue) {
        return Math.min(Math.max(n, minValue), maxValue);
    }

    // Web Mercator: latitude/longitude to pixel coordinates at the given zoom level
    public static Point lonLatToTilePoint(double latitude, double longitude, int level) {
        Point dataPoint = new Point();
        double latitudeClaim = clamp(latitude, MIN_LATITUDE, MAX_LATITUDE);
        double y = latitudeClaim * Math.PI / 180;
        double longitudeClaim = clamp(longitude, MIN_LONGTITUDE, MAX_LONGTITUDE);
        double x = longitudeClaim * Math.PI / 180;
        // Mercator y before scaling: ln((1 + sin φ) / (1 − sin φ)) is 2·atanh(sin φ), which grows
        // without bound near the poles, hence the latitude clamp above.
        y = Math.log((1 + Math.sin(y)) / (1 - Math.sin(y)));
        y = y * 3189068.0;

        // Map width in pixels: level 0 gives 256, level 3 gives 2048.
        long mapSize = 256L << (level & 0xFFFFFFFF);
        // Metres per pixel, about 156543 at level 0 and halving with each level.
        double resoution = 2 * Y_MERCATOR / mapSize;
        // Adding X_MERCATOR moves the western edge to 0, and adding 0.5 before the int cast
        // rounds. Example: longitude 0 at level 0 gives 20037508 / 156543 + 0.5 = 128.5, so x is
        // 128.
        x = clamp((X_MERCATOR + x * R) / resoution + 0.5, 0.0, mapSize - 1);
        y = clamp((long) (Y_MERCATOR - y) / resoution + 0.5, 0.0, mapSize - 1);
        dataPoint.x = (int)x;
        dataPoint.y = (int)y;
        return dataPoint;
    }
    public static AILonlat tilePointToLonLat(long x, long y, int level){
        AILonlat lonlat = new AILonlat();
            double resoution = 2 * Y_MERCATOR / ((1 << level) * TILE_MAX_WIDTH);
        // Inverse Mercator: a pixel row is turned back into metres from the equator, then into
        // latitude in radians.
        lonlat.setLat(Math.PI / 2.0 - 2.0 * Math.atan(Math.exp(-(Y_MERCATOR - y * resoution) / R)));
        lonlat.setLat(lonlat.getLat() * (180.0 / Math.PI));
        lonlat.setLon(((x * resoution - X_MERCATOR) / R));
        lonlat.setLon(lonlat.getLon() * (180.0 / Math.PI));
        return lonlat;
    }

    static final double MIN_LATITUDE = -85.0511287798;
    static final double MAX_LATITUDE = 85.0511287798;
    static final double MIN_LONGTITUDE = -180;
    static final double MAX_LONGTITUDE = 180;
    static final double R = 6378137;
    /**
     * π × R, half the world's width in metres; the limit latitudes above map exactly to ±this
     * value, which keeps the map square.
     */
    static final double Y_MERCATOR = 20037508.342789244;
    static final double X_MERCATOR = 20037508.342789244;
    static final int TILE_MAX_WIDTH = 256;
}
