/*
 * Draws a route on an AMap map view and colours it by traffic, building on the shared RouteOverlay
 * base. drawRoute must come first: it stores the RouteInfo and the converted, optionally thinned
 * point list that updateDisplay, updateColors and refresh read later. updateDisplay sets marker
 * visibility and z-order, and on its first pass builds the coloured segments and decides whether
 * to animate. The inherited hidden flag then marks that segments exist, so later passes only
 * switch their colouring.
 */
package com.dorbevan.lanrovio.navigation.ui.map.overlay;

import android.content.Context;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.AILonlatBounds;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.utils.LonlatThinner;
import com.dorbevan.lanrovio.route.overlay.RouteOverlay;
import com.dorbevan.lanrovio.route.overlay.TrafficPolylineUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomAmapRouteOverlay extends RouteOverlay {
    private RouteInfo routeInfo = null;
    /**
     * Map points from the last drawRoute that had coordinates; updateColors treats null or empty
     * as nothing to colour and just ends the animation.
     */
    private List<LatLng> latLngs;
    private int colorIndex;
    private boolean compressed;

    public CustomAmapRouteOverlay(MapView mapView, Context context) {
        super(mapView, context);
        currentIndex = mapView.getWidth();
        segmentIndex = mapView.getHeight() - 35;
    }


    /**
     * 显示路线
     */
    public void drawRoute(RouteInfo oRouteInfo, boolean isRouteSelectable, boolean useSimplifyRoute, boolean isUseDefaultBoundPaddings) {
        // The route and flag are stored before the null checks, so a null route or one without
        // coordinates still replaces the previous route, and refresh then returns early.
        this.routeInfo = oRouteInfo;
        this.compressed = useSimplifyRoute;

        if (null == this.routeInfo) {
            return;
        }

        // 绘制路线
        List<AILonlat> coordList = routeInfo.getLonlatList();
        if (coordList == null) {
            return;
        }

        Logger.d("CustomAmapRouteOverLay", "CoordListSize:" + coordList.size());
        this.latLngs = toLatLngList(coordList, useSimplifyRoute);
        // The base overlay receives the start and end points and only the count of converted
        // points, not the points themselves.
        super.setRouteWithFlag(oRouteInfo.getStartPoiInfo().getPoint(), oRouteInfo.getEndPoiInfo().getPoint(), latLngs.size(), null, isRouteSelectable, isUseDefaultBoundPaddings);
    }

    @Override
    public void updateDisplay(boolean show, boolean markerVisible) {
        long startTick = System.currentTimeMillis();
        // Showing means colouring by traffic status with z-index 2, so this route draws above
        // routes drawn at 1; markers are visible only when both show and markerVisible are true.
        this.colorByStatus = show;
        this.zIndex = this.colorByStatus?2.0F:1.0F;
        if (show) {
            if (this.startMarker != null) {
                this.startMarker.setVisible(markerVisible);
            }
            if (this.endMarker != null) {
                this.endMarker.setVisible(markerVisible);
            }
        } else {
            if (this.startMarker != null) {
                this.startMarker.setVisible(false);
            }
            if (this.endMarker != null) {
                this.endMarker.setVisible(false);
            }
        }

        try {
            // Once updateColors has run, hidden is true and segments already exist, so only their
            // colouring is switched instead of rebuilding them from traffic data.
            if (this.hidden) {
                if (this.colorByStatus) {
                    this.updateColorWayCache();
                } else {
                    this.resetColorWays();
                }

            } else {
                int allLength = routeInfo.getAllLength();
                this.updateColors(routeInfo.getTrafficStatuses(), allLength);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void setColorIndex(int index) {
        this.colorIndex = index;
    }

    private void updateColors(List<TrafficStatus> trafficStatusList, int allLength) {
        Logger.d("CustomAmapRouteOverLay", "colorWayUpdate " + trafficStatusList + " ,allLength:" + allLength + " ,mapList:" + (this.latLngs == null ? "null" : String.valueOf(this.latLngs.size())));
        if (this.latLngs != null && this.latLngs.size() > 0) {
            if (trafficStatusList != null && trafficStatusList.size() > 0) {
                // Both branches build the segments with the same call; only a non-empty status
                // list clears the previous segments first.
                this.clearColorWays();
                this.refreshTrafficColors();
            } else {
                Logger.d("CustomAmapRouteOverLay", "no traffic");
                this.colorWayPolylines = TrafficPolylineUtils.buildRouteSegments(this.context, this.map, false, this.lineWidth, routeInfo, this.zIndex, this.trafficColorEnabled);
            }

            // Set before the animation decision so every later updateDisplay takes the cache path,
            // whether or not this call animates.
            this.hidden = true;
            // Animation is skipped when the total length exceeds 100000 in getAllLength's units,
            // e.g. 120000 ends here while 100000 continues, or when the inherited speed is zero or
            // negative.
            if (allLength > 100000) {
                Logger.d("CustomAmapRouteOverLay", "too long");
                this.makeColorWayTransparent();
                return;
            }

            if (this.speed <= 0) {
                Logger.d("CustomAmapRouteOverLay", "no need anim");
                this.makeColorWayTransparent();
                return;
            }

            this.startAnimation();
        } else {
            this.clearOverlay();
        }
    }

    private void makeColorWayTransparent() {
        Logger.d("CustomAmapRouteOverLay", "no need anim");
        // Applies the final colouring at once, then hides the moving marker and reports the
        // animation as finished so listeners are not left waiting.
        if (this.colorByStatus) {
            this.updateColorWayCache();
        } else {
            this.resetColorWays();
        }

        this.clearOverlay();
    }

    private void clearOverlay() {
        if (moveMarker != null) {
            moveMarker.setVisible(false);
        }

        this.notifyAnimationEnd();
    }

    private void refreshTrafficColors() {
        if (this.routeInfo == null) {
            return;
        }

        this.colorWayPolylines = TrafficPolylineUtils.buildRouteSegments(this.context, this.map, false, this.lineWidth, routeInfo, this.zIndex, this.trafficColorEnabled);
    }

    @Override
    public void refresh() {
        try {
            // Without a route there are no bounds to fit, so the camera stays where it is.
            if (routeInfo == null || routeInfo.getLonlatList() == null) {
                Logger.e("CustomAmapRouteOverLay", "zoomToSpan failed");
                return;
            }
            AILonlatBounds bounds = routeInfo.getBounds();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBoundsRect(new LatLngBounds(new LatLng(bounds.getSouthwest().getLat(), bounds.getSouthwest().getLon()), new LatLng(bounds.getNortheast().getLat(), bounds.getNortheast().getLon())), paddingLeft, paddingRight, paddingTop, paddingBottom);
            this.map.moveCamera(cu);
            Logger.d("CustomAmapRouteOverLay", "zoomToSpan boundsPaddingLeft:" + paddingLeft + ",boundsPaddingRight:" + paddingRight + ",boundsPaddingTop:" + paddingTop + ",boundsPaddingBottom:" + paddingBottom);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private List<LatLng> toLatLngList(List<AILonlat> oCoords, boolean useSimplifyRoute) {
        // 仅在要求压缩且点数超过1000时压缩
        boolean flag = useSimplifyRoute && oCoords.size() > 1000L;
        Logger.d("CustomAmapRouteOverLay", "compress=" + useSimplifyRoute + " ,willCompress:" + flag, LogLevel.RELEASE);
        List<AILonlat> oLonlats = LonlatThinner.thinOutLonlats(this.context, oCoords, flag);
        List<LatLng> oLatlngList = new ArrayList<>();
        for (AILonlat lonLat : oLonlats) {
            // Null entries from the thinner are skipped, so the result can be shorter than its
            // input.
            if (lonLat != null) {
                oLatlngList.add(new LatLng(lonLat.getLat(), lonLat.getLon(), false));
            }
        }
        return oLatlngList;
    }

}
