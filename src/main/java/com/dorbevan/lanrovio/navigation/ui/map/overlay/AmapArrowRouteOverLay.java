/*
 * Draws a turn-guidance arrow on the map from a list of navigation coordinates, creating the arrow
 * on first use and afterwards only replacing its points. A null list hides any existing arrow, and
 * traffic lines and zooming are left as empty overrides.
 */
package com.dorbevan.lanrovio.navigation.ui.map.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NavigateArrowOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.dorbevan.lanrovio.map.overlay.IRouteOverLay;
import com.dorbevan.lanrovio.navigation.ui.map.navi.NaviMapView;

import java.util.ArrayList;
import java.util.List;

public class AmapArrowRouteOverLay extends IRouteOverLay {
    /**
     * Applied only when the arrow is first created; later calls keep that arrow and its original
     * width.
     */
    private float WIDTH = 12;
    private int ARROW_LENGTH = 100;

    public AmapArrowRouteOverLay(NaviMapView extendsAMapView, Context paramContext) {
        super(extendsAMapView, paramContext);
    }

    @Override
    public void showTrafficLine(boolean showTrafficLine, boolean showPoint) {
    }

    @Override
    public void zoomToSpan() {
    }

    public void drawArrow(List<NaviLatLng> paramList) {
        try {
            if (paramList == null) {
                if (naviArrow != null) {
                    naviArrow.setVisible(false);
                }
                return;
            }

            ArrayList<LatLng> localArrayList = new ArrayList<LatLng>();
            for (int i = 0; i < paramList.size(); i++) {
                NaviLatLng localNaviLatLng = paramList.get(i);
                LatLng localLatLng = new LatLng(localNaviLatLng.getLatitude(), localNaviLatLng.getLongitude(), false);
                localArrayList.add(localLatLng);
            }
            // naviArrow is inherited from the base overlay, so one arrow object persists across
            // calls instead of a new one being added per update.
            if (naviArrow == null) {
                naviArrow = aMap.addNavigateArrow((new NavigateArrowOptions()).addAll(localArrayList).width(WIDTH));
            } else {
                naviArrow.setPoints(localArrayList);
            }
            // Z-index, visibility and colours are reapplied on every call, so an arrow hidden by a
            // null list shows again once a list is passed.
            naviArrow.setZIndex(1.0F);
            naviArrow.setVisible(true);
        //自定义路线颜色
            naviArrow.setTopColor(Color.parseColor("#407c3e"));
            naviArrow.setSideColor(Color.parseColor("#142713"));
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }
}
