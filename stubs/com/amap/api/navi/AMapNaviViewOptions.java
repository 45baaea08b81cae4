// Stand-in for the AMap navigation SDK (not served in a fitting version): display options of the navigation view (inert).
package com.amap.api.navi;

import android.graphics.Bitmap;

import com.amap.api.navi.model.RouteOverlayOptions;

/**
 * Every setter here ignores its argument. In the SDK, these options change how AMapNaviView draws.
 */
public class AMapNaviViewOptions {
    public void setLayoutVisible(boolean visible) {
    }

    public void setAutoDisplayOverview(boolean auto) {
    }

    public void setNaviArrowVisible(boolean visible) {
    }

    public void setTrafficBarEnabled(boolean enabled) {
    }

    public void setModeCrossDisplayShow(boolean show) {
    }

    public void setRealCrossDisplayShow(boolean show) {
    }

    public void setLaneInfoShow(boolean show) {
    }

    public void setAfterRouteAutoGray(boolean gray) {
    }

    public void setAutoNaviViewNightMode(boolean auto) {
    }

    public void setNaviNight(boolean night) {
    }

    public void setEndPointBitmap(Bitmap bitmap) {
    }

    public void setStartPointBitmap(Bitmap bitmap) {
    }

    public void setCarBitmap(Bitmap bitmap) {
    }

    public void setMonitorCameraBitmap(Bitmap bitmap) {
    }

    public void setPointToCenter(double x, double y) {
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
    }
}
