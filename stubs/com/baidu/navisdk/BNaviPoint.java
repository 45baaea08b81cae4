// Stand-in for the Baidu navigation SDK (no registry serves it): a navigation point.
package com.baidu.navisdk;

public class BNaviPoint {
    public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
    }

    public enum CoordinateType {
        BD09_MC
    }
}
