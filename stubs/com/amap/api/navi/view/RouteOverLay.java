// Stand-in for the AMap navigation SDK (not served in a fitting version): route line on the map (inert renderer).
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;

public class RouteOverLay {
    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
    }

    public void setAMapNaviPath(AMapNaviPath path) {
    }

    public void addToMap(int[] colors, int[] wayPointIndex) {
    }

    public void removeFromMap() {
    }

    public void destroy() {
    }

    public void setRouteOverlayVisible(boolean visible) {
    }

    public void setTrafficLine(boolean enabled) {
    }

    public void setZindex(int zIndex) {
    }

    public void setStartPointBitmap(Bitmap bitmap) {
    }

    public void setEndPointBitmap(Bitmap bitmap) {
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
    }
}
