// Stand-in for the AMap navigation SDK (not served in a fitting version): the navigation map view, a plain AMap MapView.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class AMapNaviView extends MapView {
    public AMapNaviView(Context context, AMapNaviViewOptions options) {
        super(context);
    }

    public void setViewOptions(AMapNaviViewOptions options) {
    }

    public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
        getMap().setOnMapTouchListener(listener);
    }

    public void displayOverview() {
    }

    public void recoverLockMode() {
    }
}
