// Stand-in for the AMap navigation SDK (not served in a fitting version): outcome of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final int calcRouteType;

    public AMapCalcRouteResult(int errorCode, int calcRouteType) {
        this.errorCode = errorCode;
        this.calcRouteType = calcRouteType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCalcRouteType() {
        return calcRouteType;
    }
}
