// Stand-in for the AMap navigation SDK (not served in a fitting version): route line style (inert).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    public void setLineWidth(int width) {
    }

    public void setPassRoute(Bitmap bitmap) {
    }

    public void setNormalRoute(Bitmap bitmap) {
    }

    public void setArrowOnTrafficRoute(Bitmap bitmap) {
    }

    public void setUnknownTraffic(Bitmap bitmap) {
    }

    public void setSmoothTraffic(Bitmap bitmap) {
    }

    public void setSlowTraffic(Bitmap bitmap) {
    }

    public void setJamTraffic(Bitmap bitmap) {
    }

    public void setVeryJamTraffic(Bitmap bitmap) {
    }
}
