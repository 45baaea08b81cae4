/*
 * Draws a calculated route as map polylines coloured per traffic segment, leaving animation and
 * final styling to the IRouteOverLay base class. init converts the route's coordinates into
 * mapList, optionally compressed, and passes start, end and point count to the base.
 * showTrafficLine builds the coloured lines on its first call; once isEnd is set it only switches
 * between traffic colours and the plain style. Building walks mapList once, cutting it into
 * consecutive pieces whose walked length matches each TrafficStatus length, with a shared point at
 * each join. Afterwards the route either animates or finishes at once, hiding the moving marker
 * and posting completion to the main thread.
 */
package com.dorbevan.lanrovio.navigation.ui.map.overlay;

import android.content.Context;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AIGeoPoint;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.AILonlatBounds;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.utils.MapUtil;
import com.dorbevan.ailbs.utils.RouteResultFilterUtil;
import com.dorbevan.lanrovio.map.bean.PolylineBean;
import com.dorbevan.lanrovio.map.overlay.IRouteOverLay;

import java.util.ArrayList;
import java.util.List;

public class CustomRouteOverLay extends IRouteOverLay {
    private static final String TAG = "CustomAmapRouteOverLay";

    private RouteInfo mRouteInfo = null;
    /**
     * Route coordinates as map LatLngs, filled by init and read by every line-building step; an
     * init that returns early leaves the earlier list in place.
     */
    private List<LatLng> mapList;
    private int pathRetainDistance;//经过的动画距离

    public CustomRouteOverLay(MapView mapView, Context paramContext) {
        super(mapView, paramContext);
        width = mapView.getWidth();
        height = mapView.getHeight() - 35;
    }

    public void init(RouteInfo routeInfo) {
        init(routeInfo, false);
    }

    public void init(RouteInfo routeInfo, boolean usetexture) {
        init(routeInfo, usetexture, false);
    }

    public void init(RouteInfo routeInfo, boolean usetexture, boolean compress) {
        mRouteInfo = routeInfo;

        // A null route or coordinate list returns before mapList or the base overlay is touched,
        // although mRouteInfo has already been replaced.
        if (mRouteInfo == null) {
            return;
        }
        List<AILonlat> localList = mRouteInfo.getLonlatList();
        if (localList == null) {
            return;
        }
        AILog.d(TAG, "CoordListSize:" + localList.size());
        mapList = toLatlonList(localList, compress);
        // The base receives mapList.size(), which after compression can be smaller than the
        // route's original point count.
        super.init(routeInfo.getStartPoiInfo().getPoint(), routeInfo.getEndPoiInfo().getPoint(), mapList.size(), null, usetexture);
    }

    /**
     * Same steps as the three-argument init, except that unSelectPath is forwarded to the base
     * init.
     */
    public void init(RouteInfo routeInfo, boolean usetexture, boolean compress, boolean unSelectPath) {
        mRouteInfo = routeInfo;

        if (mRouteInfo == null) {
            return;
        }
        List<AILonlat> localList = mRouteInfo.getLonlatList();
        if (localList == null) {
            return;
        }
        AILog.d(TAG, "CoordListSize:" + localList.size());
        mapList = toLatlonList(localList, compress);
        super.init(routeInfo.getStartPoiInfo().getPoint(), routeInfo.getEndPoiInfo().getPoint(), mapList.size(), null, usetexture, unSelectPath);
    }

    @Override
    public void showTrafficLine(boolean showTrafficLine, boolean showPoint) {
        System.currentTimeMillis();
        isTrafficLine = showTrafficLine;
        // Traffic lines are placed above the plain route line by using z-index 2 instead of 1.
        zIndex = isTrafficLine ? 2 : 1;
        // Markers show only when both the traffic line and showPoint are requested; with the plain
        // line they are always hidden.
        if (showTrafficLine) {
            if (startMarker != null) {
                startMarker.setVisible(showPoint);
            }
            if (endMarker != null) {
                endMarker.setVisible(showPoint);
            }
        } else {
            if (startMarker != null) {
                startMarker.setVisible(false);
            }
            if (endMarker != null) {
                endMarker.setVisible(false);
            }

        }

        try {
            // isEnd is set once colorWayUpdate has built the polylines, so later calls only
            // restyle the existing lines instead of rebuilding them.
            if (isEnd) {
                if (isTrafficLine) {
                    colorWayUpdateCache();
                } else {
                    colorWayReset();
                }
            } else {
                // Needs a prior init with a non-null route; otherwise this call throws and the
                // catch below prints it.
                int allLength = mRouteInfo.getAllLength();

                if (pathRetainDistance > 0) {
                    int remainLength = allLength - pathRetainDistance;
                }

                colorWayUpdate(mRouteInfo.getTrafficStatuses(), allLength);
            }
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    private void colorWayUpdate(final List<TrafficStatus> paramList, final int allLength) {
        AILog.d(TAG, "colorWayUpdate " + paramList + " ,allLength:" + allLength + " ,mapList:" + (mapList == null ? null : mapList.size()));
        System.currentTimeMillis();
        // With no coordinates nothing can be drawn, so the marker is hidden and completion is
        // still posted.
        if (mapList == null || mapList.size() <= 0) {
            animFinish();
            return;
        }

        if (paramList != null && paramList.size() > 0) {
            // colorWayClear runs before the split lines are added; the no-traffic branch below
            // adds its single line without it.
            colorWayClear();
            initPolyLines(paramList, allLength);
        } else {//无路况
            AILog.d(TAG, "no traffic");
            // Without traffic data the whole coordinate list becomes one line with UNKNOWN status.
            PolylineBean localPolylineBean = initPolylineBean(TrafficStatus.Status.UNKNOWN, mapList);
            if (localPolylineBean.polyline != null) {
                polylineList.add(localPolylineBean);
            }
        }

        isEnd = true;

        // Routes whose total length exceeds 100000 in getAllLength's units skip the animation and
        // go straight to final styling, as does a non-positive animMilliseconds.
        if (allLength > 100000) {
            AILog.d(TAG, "too long");
            finish();
            return;
        }

        if (animMilliseconds <= 0) {
            AILog.d(TAG, "no need anim");
            finish();
            return;
        }

        startAnim();
    }

    /**
     * Applies the final look without animation: traffic colours when isTrafficLine is set,
     * otherwise the plain style, then hides the marker and posts completion.
     */
    private void finish() {
        AILog.d(TAG, "no need anim");

        // 如果不显示路况线,直接回收掉显示路况线
        if (isTrafficLine) {
            colorWayUpdateCache();

        } else {
            colorWayReset();
        }

        animFinish();
    }

    private void animFinish() {
        if (moveMarker != null) {
            moveMarker.setVisible(false);
        }
        postAnimFinishToMainThread();
    }

    private void initPolyLines(List<TrafficStatus> trafficList, int allLength) {
        long starttime = System.currentTimeMillis();
        if (mapList == null || mapList.size() <= 0) {
            return;
        }
        int coord_index = 0;
        List<LatLng> tmpCoords = new ArrayList<LatLng>();
        for (int i = 0; i < trafficList.size(); i++) {
            TrafficStatus trafficStatus = trafficList.get(i);
            int traffic_dist = trafficStatus.getLength();
            int sum_dist = 0;
            LatLng latLng = null;
            boolean noMatchAndHasLeft = false;
            int itemCount = 0;
            // Distance is summed from the first point taken for this segment; itemCount keeps that
            // first point from adding the gap back to the previous segment's coordinate.
            while (coord_index < mapList.size()) {
                latLng = mapList.get(coord_index);
                itemCount++;
                if (itemCount > 1) {
                    sum_dist += MapUtil.getDist(mapList.get(coord_index - 1).latitude, mapList.get(coord_index - 1).longitude,
                            mapList.get(coord_index).latitude, mapList.get(coord_index).longitude);
                }
                // Example: traffic_dist 100 with running sums 0, 60 and 130 keeps the first two
                // points; the third overshoots, and on a non-last segment the loop breaks without
                // advancing coord_index, so that point opens the next segment.
                if (sum_dist <= traffic_dist) {
                    tmpCoords.add(latLng);
                    coord_index++;
                    continue;
                } else {
                    if (i != trafficList.size() - 1) {
                        break;
                    } else {
                        // 最后一段路况：剩余坐标点全部归入该段
                        tmpCoords.add(latLng);
                        coord_index++;
                        // This flag stops the interpolation below from adding a point after the
                        // route's real last coordinate.
                        noMatchAndHasLeft = true;
                    }
                }
            }
            // A positive remain_dist means a coordinate overshot the segment; in the example above
            // it is 30.
            int remain_dist = sum_dist - traffic_dist;
            if (remain_dist > 0 && !noMatchAndHasLeft) {
                // coord_index - 1 is the last point kept for this segment and latLng still holds
                // the overshooting point; MapUtil.getDistancePoint derives the added point from
                // these two and remain_dist.
                AIGeoPoint originPoint = new AILonlat(mapList.get(coord_index - 1).longitude, mapList.get(coord_index - 1).latitude).toGeoPoint();
                if (latLng != null) {
                    AIGeoPoint p = new AILonlat(latLng.longitude, latLng.latitude).toGeoPoint();
                    AIGeoPoint destPoint = MapUtil.getDistancePoint(originPoint.x, originPoint.y, p.x, p.y, remain_dist);
                    if (destPoint != null) {
                        AILonlat destLonlat = destPoint.toLonlat();
                        tmpCoords.add(new LatLng(destLonlat.getLat(), destLonlat.getLon()));
                    }
                }
            }
            // A piece needs at least two points to form a line; once mapList runs out, later
            // segments hold only the carried point and draw nothing.
            if (tmpCoords.size() >= 2) {
                PolylineBean localPolylineBean = initPolylineBean(trafficStatus.getStatus(), tmpCoords);
                if (localPolylineBean.polyline != null) {
                    polylineList.add(localPolylineBean);
                }
            }
            // The last point is carried into the next segment so adjacent coloured lines share an
            // end point.
            LatLng lastLatLng = tmpCoords.get(tmpCoords.size() - 1);
            tmpCoords.clear();
            if (lastLatLng != null) {
                tmpCoords.add(lastLatLng);
            }
        }
        AILog.d(TAG, "init polylines=" + (System.currentTimeMillis() - starttime) + ",mapsize=" + mapList.size());
    }

    /**
     * 生成PolylineBean
     *
     * @param trafficStatus
     * @param points
     * @return
     */
    private PolylineBean initPolylineBean(TrafficStatus.Status trafficStatus, List<LatLng> points) {
        PolylineOptions polylineOptions = new PolylineOptions();
        selectRouteStyle(trafficStatus, polylineOptions);
        // The polyline gets only style and width here; its coordinates are kept in the
        // PolylineBean, not in polylineOptions.
        Polyline localPolyline = aMap.addPolyline(polylineOptions.width(mWidth));
        return new PolylineBean(trafficStatus, localPolyline, points);
    }

    @Override
    public void forceFinishRouteLineTrafficAnim() {
        super.forceFinishRouteLineTrafficAnim();
        // After the base stops the animation, finish still applies the final colours and posts
        // completion.
        finish();
    }

    @Override
    public void zoomToSpan() {
        try {
            if (mRouteInfo != null && mRouteInfo.getLonlatList() != null) {
                AILonlatBounds aiLonlatBounds = mRouteInfo.getBounds();
                LatLngBounds bounds = new LatLngBounds(new LatLng(aiLonlatBounds.getSouthwest().getLat(), aiLonlatBounds.getSouthwest().getLon()),
                        new LatLng(aiLonlatBounds.getNortheast().getLat(), aiLonlatBounds.getNortheast().getLon()));
                // Adds 100 to the top and bottom padding on top of the base paddings; moveCamera
                // jumps to the bounds without animating.
                CameraUpdate localCameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, boundsPaddingLeft, boundsPaddingRight, boundsPaddingTop + 100, boundsPaddingBottom + 100);
                aMap.moveCamera(localCameraUpdate);
            } else {
                AILog.e(TAG, "zoomToSpan failed");
            }
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }

    private List<LatLng> toLatlonList(List<AILonlat> aiLonlats, boolean compress) {
        // Compression is asked for only when the caller requests it and the route has more than
        // 1000 points; with 800 points and compress true, the list is only converted.
        boolean willCompress = compress && aiLonlats.size() > 1000;

        AILog.d(TAG, "compress=" + compress + " ,willCompress:" + willCompress, LogLevel.RELEASE);

        List<AILonlat> destLonlats = RouteResultFilterUtil.toLatlonList(mContext, aiLonlats, willCompress);

        List<LatLng> latLngList = new ArrayList<LatLng>();
        for (AILonlat aiLonlat : destLonlats) {
            // AILonlat takes longitude first, so each value is reordered into LatLng's
            // latitude-then-longitude order.
            latLngList.add(new LatLng(aiLonlat.getLat(), aiLonlat.getLon()));
        }
        return latLngList;
    }
}
