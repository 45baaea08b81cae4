/*
 * Converts points between GCJ-02 and BD-09 by a polar transform with small sine and cosine offsets
 * plus a fixed shift, returning each map library's own LatLng type.
 */
package com.dorbevan.ailbs.base.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Conversions between the GCJ-02 frame (AMap) and the BD-09 frame (Baidu).
 */
public class CoordinateUtils {
    /**
     * Scale applied to a coordinate in degrees before taking the sine and cosine perturbations.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 to BD-09.
     */
    public static LatLng bd_encrypt(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /**
     * BD-09 to GCJ-02.
     */
    public static com.amap.api.maps.model.LatLng bd_decrypt(double lat, double lon) {
        // Removes the fixed shift first, then the radius and angle offsets, reversing the order of
        // the steps in bd_encrypt.
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new com.amap.api.maps.model.LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
