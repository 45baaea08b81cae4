/*
 * Draws a route on an AMap as a chain of polylines, one per traffic-status stretch, each styled by
 * OverlayRes for its status. drawRouteTrafficLine converts the route points and sets aside the
 * polylines already on the map. It then has initPolyLines cut the route by each status length and
 * create empty polylines, which go into both drawPolylineList and savedPolylineList. Finally it
 * drains the queue to give each new polyline its points and z-index, and only then removes the old
 * set. savedPolylineList always holds the polylines now on the map, which setVisible and
 * removeRouteTrafficLine act on.
 */
package com.dorbevan.lanrovio.navigation.ui.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AIGeoPoint;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.utils.MapUtil;
import com.dorbevan.lanrovio.map.bean.PolylineBean;
import com.dorbevan.lanrovio.map.overlay.OverlayRes;
import com.dorbevan.lanrovio.navigation.ui.map.callback.ICustomRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RouteTrafficOverLay implements ICustomRenderer {

    private static final String TAG = "RouteTrafficOverLay";
    private Context mContext;
    private AMap aMap;
    private MapView mAMapView;
    private int pathRetainDistance;

    private RouteInfo mRouteInfo = null;

    /**
     * Applied to each polyline when it is created, and to existing ones by setVisible.
     */
    private boolean mVisible = true;

    /**
     * Polylines currently on the map; setVisible locks on this list while walking it.
     */
    private List<PolylineBean> savedPolylineList = new ArrayList<>();
    /**
     * Polylines created without points, waiting for drawRouteTrafficLine to set them; that method
     * empties it on each call.
     */
    private ConcurrentLinkedQueue<PolylineBean> drawPolylineList = new ConcurrentLinkedQueue<>();

    /**
     * 线的遮罩层
     */
    protected float zIndex = 2.0f;

    /**
     * Overwritten by every drawRouteTrafficLine call before any polyline is created.
     */
    public float mWidth = 8.0f;

    public RouteTrafficOverLay(MapView amap, final Context context) {
        // Keeps the application context rather than the caller's, so the overlay does not hold on
        // to a short-lived context.
        mContext = context.getApplicationContext();
        mAMapView = amap;
        aMap = amap.getMap();
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    /**
     * A route with no points draws nothing and removes nothing, so the previous route stays on the
     * map.
     */
    public void drawRouteTrafficLine(final RouteInfo routeInfo, final int lineWidth, final boolean usetexture) {
        mWidth = lineWidth;
        List<TrafficStatus> trafficStatuses = routeInfo.getTrafficStatuses();
        int allLength = routeInfo.getAllLength();
        List<LatLng> latLonList = toLatlonList(routeInfo.getLonlatList());
        AILog.d(TAG, "drawRouteTrafficLine " + trafficStatuses.size() + " ,allLength:" + allLength + " ,usetexture:" + usetexture, LogLevel.RELEASE);
        long starttime = System.currentTimeMillis();
        if (latLonList != null && latLonList.size() > 0) {
            // The old polylines are copied out before savedPolylineList is cleared, because
            // initPolyLines appends the new ones to that same list.
            List<PolylineBean> currentCachPolylineList = new ArrayList<>();
            currentCachPolylineList.addAll(savedPolylineList);
            savedPolylineList.clear();
            initPolyLines(latLonList, trafficStatuses, usetexture, allLength);
            // Each polyline was added to the map empty in initPolylineBean; it gets its points and
            // z-index here.
            do {
                PolylineBean polylineBean = drawPolylineList.poll();
                if (polylineBean == null) {
                    break;
                }
                polylineBean.polyline.setPoints(polylineBean.points);
                polylineBean.polyline.setZIndex(zIndex);
            } while (true);
            // The old route is removed only after the new polylines have their points.
            removeRouteTrafficLine(currentCachPolylineList);
        }
    }

    public void removeRouteTrafficLine() {
        AILog.d(TAG, "removeRouteTrafficLine", LogLevel.RELEASE);
        removeRouteTrafficLine(savedPolylineList);
    }

    /**
     * For each non-null bean, clears its points, hides the polyline and removes it from the map,
     * then empties the list; a null list is ignored.
     */
    private void removeRouteTrafficLine(List<PolylineBean> polylineList) {
        if (polylineList != null) {
            if (polylineList.size() > 0) {
                for (PolylineBean polylineBean : polylineList) {
                    if (polylineBean != null) {
                        polylineBean.points.clear();
                        polylineBean.polyline.setVisible(false);
                        polylineBean.polyline.remove();
                    }
                }
            }
            polylineList.clear();
        }
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        AILog.d(TAG, "setVisible:" + visible, LogLevel.RELEASE);
        synchronized (savedPolylineList) {
            if (savedPolylineList.size() > 0) {
                for (PolylineBean polylineBean : savedPolylineList) {
                    if (polylineBean != null) {
                        polylineBean.polyline.setVisible(visible);
                    }
                }
            }
        }
    }

    public boolean getVisible() {
        return this.mVisible;
    }

    /**
     * 按路况分段生成路线
     */
    private void initPolyLines(final List<LatLng> latLonList, final List<TrafficStatus> trafficStatuses, final boolean usetexture, final int allLength) {
        long starttime = System.currentTimeMillis();
        PolylineBean localPolylineBean;
        if (trafficStatuses != null && trafficStatuses.size() > 0) {
            List<LatLng> coords = latLonList;
            if (coords == null || coords.size() <= 0) {
                return;
            }

            int coord_index = 0;
            List<LatLng> tmpcoords = new ArrayList<LatLng>();

            for (int i = 0; i < trafficStatuses.size(); i++) {
                TrafficStatus item = trafficStatuses.get(i);
                int dist = 0;
                int traffic_dist = item.getLength();
                LatLng stPoint = null;
                int index = 0;
                boolean noMatchAndHasLeft = false;

                while (coord_index < coords.size()) {
                    stPoint = coords.get(coord_index);

                    // On the first pass for a status, no distance is added, so the first point
                    // taken always counts as 0 m.
                    if (index++ > 0) {
                        dist += MapUtil.getDist(coords.get(coord_index - 1).latitude, coords.get(coord_index - 1).longitude,
                                coords.get(coord_index).latitude, coords.get(coord_index).longitude);
                    }

                    if (dist <= traffic_dist) {
                        tmpcoords.add(stPoint);
                        ++coord_index;
                    } else {
                        // The last status takes every remaining point, even past its length, so no
                        // part of the route is left undrawn.
                        if (i == trafficStatuses.size() - 1) {
                            tmpcoords.add(stPoint);
                            ++coord_index;
                            noMatchAndHasLeft = true;
                            continue;
                        }
                        break;
                    }
                }

                int remain_dist = dist - traffic_dist;

                // Skipped when the points ran out before the length was passed (remain_dist at
                // most 0), and for the last status once it has taken leftover points.
                if (remain_dist > 0 && !noMatchAndHasLeft) {
                    AIGeoPoint geopoint1 = new AILonlat(coords.get(coord_index - 1).longitude, coords.get(coord_index - 1).latitude).toGeoPoint();

                    if (stPoint != null) {
                        AIGeoPoint geopoint2 = new AILonlat(stPoint.longitude, stPoint.latitude).toGeoPoint();
                        AIGeoPoint node = MapUtil.getDistancePoint(geopoint1.x,
                                geopoint1.y, geopoint2.x,
                                geopoint2.y, remain_dist);
                        if (node != null) {
                            AILonlat lonlat = node.toLonlat();
                            LatLng lastpoint = new LatLng(lonlat.getLat(), lonlat.getLon());
                            tmpcoords.add(lastpoint);
                        }
                    }
                }
                // A stretch with fewer than two points gets no polyline, and neither does a bean
                // whose polyline could not be created.
                if (tmpcoords.size() >= 2) {
                    localPolylineBean = initPolylineBean(usetexture, item.getStatus(), tmpcoords);
                    if (localPolylineBean.polyline != null) {
                        synchronized (drawPolylineList) {
                            drawPolylineList.add(localPolylineBean);
                            savedPolylineList.add(localPolylineBean);
                        }
                    }
                }
                // The stretch's end point is kept as the start of the next stretch, so adjacent
                // colored polylines meet without a gap.
                LatLng endPoint = tmpcoords.get(tmpcoords.size() - 1);
                tmpcoords.clear();
                if (endPoint != null) {
                    tmpcoords.add(endPoint);
                }
            }
        } else {
            AILog.d(TAG, "no traffic");
            // Without traffic data, the whole route becomes one polyline with UNKNOWN status.
            localPolylineBean = initPolylineBean(usetexture, TrafficStatus.Status.UNKNOWN, latLonList);
            if (localPolylineBean.polyline != null) {
                synchronized (drawPolylineList) {
                    drawPolylineList.add(localPolylineBean);
                    savedPolylineList.add(localPolylineBean);
                }
            }
        }
        AILog.d(TAG, "init polylines=" + (System.currentTimeMillis() - starttime) + ",mapsize=" + latLonList.size());
    }

    /**
     * Builds the style from OverlayRes for the status and texture flag, using the current mWidth
     * and mVisible, and adds the polyline without points; drawRouteTrafficLine sets the points
     * later.
     */
    private PolylineBean initPolylineBean(boolean usetexture, TrafficStatus.Status status, List<LatLng> list) {
        PolylineOptions polylineOptions = new PolylineOptions();
        OverlayRes.selectRouteStyle(mContext, usetexture, status, polylineOptions);
        Polyline polyline = aMap.addPolyline(polylineOptions.width(mWidth).visible(mVisible));
        return new PolylineBean(status, polyline, list);

    }

    private List<LatLng> toLatlonList(List<AILonlat> aiLonlats) {
        List<LatLng> latLngList = new ArrayList<>();
        for (AILonlat aiLonlat : aiLonlats) {
            // AILonlat stores longitude first, while LatLng takes latitude first.
            latLngList.add(new LatLng(aiLonlat.getLat(), aiLonlat.getLon()));
        }
        return latLngList;
    }

    @Override
    public void onDrawFrame() {

    }

}
