/*
 * Converts between latitude/longitude, spherical Mercator pixel coordinates at a zoom level,
 * 256-pixel tile numbers and quadkey strings. A level-n map is 256 << n pixels square, with the
 * origin at longitude -180 and the maximum latitude. LatLongToPixels and PixelsToLatLong invert
 * each other up to rounding, and PixelsToPixels rescales between levels. TileToQuadKey and
 * QuadKeyToTile invert each other at the same level.
 */
package com.dorbevan.ailbs.utils;

import android.graphics.Point;
import android.graphics.Rect;

import com.dorbevan.ailbs.bean.AIGeoPoint;
import com.dorbevan.ailbs.bean.AILonlat;

/**
 * 虚拟经纬度互转功能
 */
public class VirtualEarthProjection {

    // Defined constants.
    public static final int TileSplitLevel = 0;
    /**
     * TileSplitLevel is 0, so the deepest level is 20 and quadkeys get no extra digits.
     */
    public static final int MAXZOOMLEVEL =  20+TileSplitLevel;
    public static final int PixelsPerTile = 256;
    public static final int EarthRadiusInMeters = 6378137;
    /**
     * Map width in pixels at MAXZOOMLEVEL: 256 << 20.
     */
    public static final int MaxPixel         = 268435456;
    public static final double EarthCircumferenceInMeters = 2.0 * Math.PI * EarthRadiusInMeters; // 40075016.686
    /**
     * Latitudes are clipped to this range, which keeps the Mercator map square.
     */
    public static final double MinLatitude = -85.0511287798;
    public static final double MaxLatitude = 85.0511287798;
    public static final double MinLongitude = -180;
    public static final double MaxLongitude = 180;
    public static double Clip(double n, double minValue, double maxValue)
    {
        return Math.min(Math.max(n, minValue), maxValue);
    }

    public static int getTileWidth(){
        return PixelsPerTile;
    }

    /**
     * 经纬度转为Pixel坐标
     * @param longitude = mLon * 3,600,000
     * @param latitude = mLat * 3,600,000
     * @param levelOfDetail 需要转换成的level
     * @return Pixel值
     */
    public static Point LatLongToPixels(int longitude, int latitude,
                                        int levelOfDetail)
    {
        // This overload takes longitude first but passes latitude first to the double overload.
        // Both values are in units of 1/3,600,000 degree.
        return LatLongToPixels((double)latitude/3.6e6,(double)longitude/3.6e6,levelOfDetail);

    }

    /**
     * Clips the inputs and converts them to meters from the map center: longitude linearly,
     * latitude through the Mercator formula. It then shifts by half the circumference and divides
     * by meters per pixel. Adding 0.5 before the int cast rounds to nearest, and the result is
     * clamped to [0, mapSize - 1]. Example at level 0: latitude 0, longitude 0 gives (128, 128).
     */
    public static Point LatLongToPixels(double latitude, double longitude,
                                        int levelOfDetail)
    {
        Point rPnt = new Point();
        double pi = Math.PI;
        latitude = Clip(latitude, MinLatitude, MaxLatitude)*pi/180;
        longitude = Clip(longitude, MinLongitude, MaxLongitude)*pi/180;

        double y = Math.sin(latitude);
        double x = ((double) EarthRadiusInMeters) * longitude;
        double z = Math.log((1.0 + y) / (1.0 - y));
        y = (EarthRadiusInMeters / 2) * z;

        // long keeps the shift from overflowing int at level 23 and above.
        long mapSize = ((long) PixelsPerTile) << levelOfDetail;
        double metersPerPixel = EarthCircumferenceInMeters / mapSize;
        double pixelX = Clip(
                (x + EarthCircumferenceInMeters / 2.0) / metersPerPixel + 0.5,
                0, (double) (mapSize - 1));
        // y 方向先取整到米再换算
        long tmp = (long) (EarthCircumferenceInMeters / 2.0 - y);
        double pixelY = Clip(
                tmp / metersPerPixel + 0.5,
                0, (double) (mapSize - 1));

        rPnt.x = (int) pixelX;
        rPnt.y = (int) pixelY;

        return rPnt;
    }

    /**
     * 两种不同Level之间Pixel的转换
     * @param xPixel pixelX1
     * @param yPixel pixelY1
     * @param srcLevel 原始level
     * @param toLevel 需要转换成的level
     * @return 转换后的Pixel值
     */
    public static Point PixelsToPixels(long xPixel, long yPixel, int srcLevel,
                                       int toLevel) {
        // Each level doubles coordinates, so this shifts by the level difference, and moving to a
        // lower level rounds down. Example: (1000, 600) from level 20 to level 12 shifts right by
        // 8, giving (3, 2).
        int off = toLevel - srcLevel;
        if (off > 0) {
            xPixel <<= off;
            yPixel <<= off;
        } else if (off < 0) {
            xPixel >>= -off;
            yPixel >>= -off;
        }
        Point c = new Point();
        c.x = (int) xPixel;
        c.y = (int) yPixel;
        return c;
    }

    /**
     * Pixel转为经纬度
     * @param xPixel 需要转的pixelX
     * @param yPixel 需要转的pixelY
     * @param levelOfDetail 该坐标对应的level
     * @return 经纬度
     */
    public static AILonlat PixelsToLatLong(long xPixel, long yPixel,
                                           int levelOfDetail) {
        // Inverse of LatLongToPixels. Longitude is linear in meters, and latitude is π/2 −
        // 2·atan(e^(−y/R)). Pixels are not clipped, so positions off the map give longitudes
        // beyond ±180.
        AILonlat rPnt = new AILonlat();
        int mapSize = (1 << levelOfDetail) * PixelsPerTile;
        double metersPerPixel = EarthCircumferenceInMeters / mapSize;

        double x = ((double) xPixel) * metersPerPixel
                - EarthCircumferenceInMeters / 2.0;
        double y = EarthCircumferenceInMeters / 2.0
                - ((double) yPixel) * metersPerPixel;
        rPnt.setLat(1.5707963267948966 - 2.0 * Math.atan(Math.exp(-y
                / EarthRadiusInMeters)));
        rPnt.setLat(rPnt.getLat() * (180 / Math.PI));
        rPnt.setLon(x / EarthRadiusInMeters) ;
        rPnt.setLon(rPnt.getLon() * (180 / Math.PI));
        return rPnt;
    }

    /**
     * Pixel转Tile编号，如需除tile内Pixel坐标，请对象除256取余数
     * @param xPixel 需要转的pixelX
     * @param yPixel 需要转的pixelY
     * @return tile编号，请注意，该结果为相对编号，并非绝对
     */
    public static AIGeoPoint PixelsToTile(long xPixel, long yPixel) {
        AIGeoPoint rPnt = new AIGeoPoint();
        rPnt.x = (int) (xPixel / PixelsPerTile);
        rPnt.y = (int) (yPixel / PixelsPerTile);
        return rPnt;
    }

    /**
     * 返回tile在第二层级的Pixel范围
     *
     * @param xTile x坐标
     * @param yTile y坐标
     * @return 该坐标的Pixel坐标范围
     */
    public static Rect TileToPixelsRect(long xTile, long yTile) {
        Rect rect = new Rect();
        // Tile (2, 3) gives left 512, top 768, right 768 and bottom 1024; right and bottom lie one
        // past the tile's last pixel.
        rect.set((int)xTile * PixelsPerTile,(int)yTile * PixelsPerTile,(int)xTile * PixelsPerTile + PixelsPerTile,(int)yTile * PixelsPerTile + PixelsPerTile);
        return  rect;
    }

    public static String TileToQuadKey(long xTile, long yTile,
                                       int levelOfDetail) {
        StringBuffer quadKey = new StringBuffer();
        // Emits one base-4 digit per level, starting from the highest bit, with the x bit worth 1
        // and the y bit worth 2. Example: tile (3, 5) at level 3 gives "213".
        for (int i = levelOfDetail + TileSplitLevel; i > 0; i--) {
            long mask = 1 << (i - 1);
            int digit = 0;
            if ((xTile & mask) != 0)
                digit++;
            if ((yTile & mask) != 0)
                digit += 2;

            quadKey.append(digit);
        }
        return quadKey.toString();
    }

    public static Point QuadKeyToTile(String quadKey) {
        int tileX = 0;
        int tileY = 0;
        // The key's length sets the level, and each digit sets the x and y bits at its position.
        // Characters other than 0 to 3 leave both bits 0, and an empty key gives (0, 0). "213"
        // decodes back to (3, 5).
        int levelOfDetail = quadKey.length();
        for (int i = 1; i <= levelOfDetail; i++) {
            char digit = quadKey.charAt(i - 1);
            int mask = 1 << (levelOfDetail - i);
            switch (digit) {
                case '0':
                    tileX &= ~mask;
                    tileY &= ~mask;
                    break;

                case '1':
                    tileX |= mask;
                    tileY &= ~mask;
                    break;

                case '2':
                    tileX &= ~mask;
                    tileY |= mask;
                    break;

                case '3':
                    tileX |= mask;
                    tileY |= mask;
                    break;

                default:
                    break;
            }
        }
        Point rpnt = new Point();
        rpnt.x = tileX;
        rpnt.y = tileY;
        return rpnt;
    }
}
