/*
 * Draws a route on the map as a chain of polylines colored by traffic status, relying on
 * IRouteOverLay for the markers, animation and line caching. init converts the route's points to
 * LatLng, filtering large lists when asked, and hands the start, end and point count to the base
 * class. The first showTrafficLine call builds the lines: initPolyLines cuts the points into
 * segments whose lengths follow each TrafficStatus length. It then either animates or finishes at
 * once; after that, isEnd is set and later calls only switch the drawn lines between traffic and
 * plain styling. init must run before showTrafficLine, which reads mRouteInfo.
 */
package com.dorbevan.lanrovio.traffic.ui.map.overlay;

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

/**
 * 自定义路线图层
 */

public class CustomRouteOverLay extends IRouteOverLay {
    private static final String TAG = "CustomAmapRouteOverLay";
    private RouteInfo mRouteInfo;
    /**
     * The route points set by init and read by colorWayUpdate and initPolyLines.
     */
    private List<LatLng> mapList;

    private int pathRetainDistance;

    public CustomRouteOverLay(MapView aMap, Context context) {
        super(aMap, context);
        mRouteInfo = null;
        this.width = aMap.getWidth();
        this.height = aMap.getHeight() - 35;
    }

    public void init(RouteInfo routeInfo) {
        init(routeInfo, false);
    }

    public void init(RouteInfo routeInfo, boolean animLine) {
        init(routeInfo, animLine, false);
    }

    /**
     * The shorter init overloads pass false for animLine and toGCJ02LON. The base class is
     * initialized only when the route has a point list; otherwise mapList and the base state stay
     * as they were.
     */
    public void init(RouteInfo routeInfo, boolean animLine, boolean toGCJ02LON) {
        mRouteInfo = routeInfo;

        if (mRouteInfo != null) {
                List<AILonlat> mainList = mRouteInfo.getLonlatList();
                if (mainList != null) {
                    AILog.d(TAG, "CoordListSize:" + mainList.size());
                    mapList = toLatlonList(mainList, toGCJ02LON);
                    // The start and end PoiInfo must not be null.
                    super.init(routeInfo.getStartPoiInfo().getPoint(), routeInfo.getEndPoiInfo().getPoint(), mapList.size(), null, animLine);
                }
        }
    }

    @Override
    public void showTrafficLine(boolean isTraffic, boolean isHasPoint) {
        long l = System.currentTimeMillis();
        isTrafficLine = isTraffic;
        // A z-index of 2 draws the traffic line above a plain route line at 1.
        zIndex = isTrafficLine ? 2.0F : 1.0F;
        // Markers show only for a traffic line and only when isHasPoint is true; a plain line
        // always hides them.
        if (isTraffic) {
            if (startMarker != null) {
                startMarker.setVisible(isHasPoint);
            }

            if (endMarker != null) {
                endMarker.setVisible(isHasPoint);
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
            // After the first build, only the base class's cache or reset helper is called, so
            // lines are not rebuilt.
            if (isEnd) {
                if (isTrafficLine) {
                    colorWayUpdateCache();
                } else {
                    colorWayReset();
                }
            } else {
                int dif = 0;
                int allLength = this.mRouteInfo.getAllLength();
                if (pathRetainDistance > 0) {
                    dif = allLength - pathRetainDistance;
                }

                // The first call builds the lines from the route's traffic statuses and total
                // length.
                colorWayUpdate(this.mRouteInfo.getTrafficStatuses(), allLength);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            animFinish();
        }

    }

    public void setPathRetainDistance(int distance) {
        pathRetainDistance = distance;
    }

    private void colorWayUpdate(List<TrafficStatus> trafficStatusList, int totalLength) {
        AILog.d(TAG, "colorWayUpdate " + trafficStatusList + " ,allLength:" + totalLength + " ,mapList:" + (mapList == null ? null : mapList.size()));
        long startTime = System.currentTimeMillis();
        // With statuses, the old lines are cleared and one line is built per status. Without them,
        // a single UNKNOWN-status line covers all points.
        if (mapList != null && mapList.size() > 0) {
            if (trafficStatusList != null && trafficStatusList.size() > 0) {
                colorWayClear();
                initPolyLines(trafficStatusList, totalLength);


            } else {
                AILog.d(TAG, "no traffic");
                PolylineBean polylineBean = initPolylineBean(TrafficStatus.Status.UNKNOWN, mapList);
                if (polylineBean.polyline != null) {
                    polylineList.add(polylineBean);
                }
            }

            // Set before the animation choice, so later showTrafficLine calls take the cached
            // path.
            isEnd = true;
            // Routes longer than 100000 skip the animation: for example, a total length of 150000
            // goes straight to finish(). A non-positive animMilliseconds also skips it.
            if (totalLength > 100000) {
                AILog.d(TAG, "too long");
                finish();
            } else if (animMilliseconds <= 0) {
                AILog.d(TAG, "no need anim");
                finish();
            } else {
                startAnim();
            }
        } else {
            // With no points, nothing is drawn and isEnd stays false; only the marker is hidden
            // and the finish is posted.
            animFinish();
        }

    }

    /**
     * Applies the final styling for the current mode, then hides the moving marker and posts the
     * finish.
     */
    private void finish() {
        AILog.d(TAG, "no need anim");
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

    /**
     * coord_index persists across statuses, so each segment resumes at the first point the
     * previous one did not consume. distance is summed from that point, because the first point of
     * each pass adds nothing.
     */
    private void initPolyLines(List<TrafficStatus> trafficStatusList, int totalLength) {
        long startTime = System.currentTimeMillis();
        if (mapList != null && mapList.size() > 0) {
            int coord_index = 0;
            List<LatLng> tmpCoords = new ArrayList<>();

            LatLng naviLatLng;
            for(int i = 0; i < trafficStatusList.size(); ++i) {
                int traffic_dist = 0;
                TrafficStatus trafficStatus = trafficStatusList.get(i);
                traffic_dist = trafficStatus.getLength();
                int distance = 0;
                int index = 0;
                naviLatLng = null;
                boolean isDone = false;

                // 按路段长度把坐标点分配给当前路况段，最后一段吸收剩余所有点
                while(coord_index < mapList.size()) {
                    naviLatLng = mapList.get(coord_index);
                    if (index > 0) {
                        distance += MapUtil.getDist(mapList.get(coord_index - 1).latitude, mapList.get(coord_index - 1).longitude, mapList.get(coord_index).latitude, mapList.get(coord_index).longitude);
                    }
                    ++index;

                    // The first point past the segment length ends the segment without being
                    // consumed, so it starts the next segment. On the last status, isDone keeps
                    // every remaining point.
                    if (distance > traffic_dist) {
                        if (i == trafficStatusList.size() - 1) {
                            tmpCoords.add(naviLatLng);
                            ++coord_index;
                            isDone = true;
                            continue;
                        }

                        break;
                    }

                    tmpCoords.add(naviLatLng);
                    ++coord_index;
                }

                // Example: for a status of length 100 and points at running distances 0, 60 and
                // 130, points 0 and 60 are consumed, 130 overshoots by 30, and 30 is passed to
                // getDistancePoint with the two points around the cut. The point it returns is
                // appended as the segment's end.
                int remain_dist = distance - traffic_dist;
                if (remain_dist > 0 && !isDone) {
                    AIGeoPoint geoPointCurrent = (new AILonlat(mapList.get(coord_index - 1).longitude, mapList.get(coord_index - 1).latitude)).toGeoPoint();
                    if (naviLatLng != null) {
                        AIGeoPoint geoPointNavi = (new AILonlat(naviLatLng.longitude, naviLatLng.latitude)).toGeoPoint();
                        AIGeoPoint geoPoint = MapUtil.getDistancePoint(geoPointCurrent.x, geoPointCurrent.y, geoPointNavi.x, geoPointNavi.y, remain_dist);
                        if (geoPoint != null) {
                            AILonlat lonlat = geoPoint.toLonlat();
                            tmpCoords.add(new LatLng(lonlat.getLat(), lonlat.getLon()));
                        }
                    }
                }

                // A segment with fewer than two points is not drawn, but the loop still carries
                // its last point forward.
                if (tmpCoords.size() >= 2) {
                    PolylineBean polylineBean = initPolylineBean(trafficStatus.getStatus(), tmpCoords);
                    if (polylineBean.polyline != null) {
                        polylineList.add(polylineBean);
                    }
                }

                // The segment's last point seeds the next segment, so adjacent colored lines share
                // an endpoint and join without a gap.
                naviLatLng = tmpCoords.get(tmpCoords.size() - 1);
                tmpCoords.clear();
                if (naviLatLng != null) {
                    tmpCoords.add(naviLatLng);
                }
            }

            AILog.d(TAG,"init polylines=" + (System.currentTimeMillis() - startTime) + ",mapsize=" + mapList.size());
        }

    }

    /**
     * The polyline is added with only a style from selectRouteStyle and the mWidth width; its
     * coordinates are kept in the PolylineBean. Callers check for a null polyline.
     */
    private PolylineBean initPolylineBean(TrafficStatus.Status curStatus, List<LatLng> coords) {
        PolylineOptions options = new PolylineOptions();
        selectRouteStyle(curStatus, options);
        Polyline polyline = aMap.addPolyline(options.width(mWidth));
        return new PolylineBean(curStatus, polyline, coords);
    }

    @Override
    public void forceFinishRouteLineTrafficAnim() {
        super.forceFinishRouteLineTrafficAnim();
        // After the base class stops the animation, finish() applies the final styling
        // immediately.
        this.finish();
    }

    /**
     * Fits the camera to the route bounds using the padding fields; this needs a point list on the
     * route, and any error is only printed.
     */
    @Override
    public void zoomToSpan() {
        try {
        if (this.mRouteInfo != null && this.mRouteInfo.getLonlatList() != null) {
            AILonlatBounds aiLonlatBounds = this.mRouteInfo.getBounds();
            LatLngBounds bounds = new LatLngBounds(new LatLng(aiLonlatBounds.getSouthwest().getLat(), aiLonlatBounds.getSouthwest().getLon()), new LatLng(aiLonlatBounds.getNortheast().getLat(), aiLonlatBounds.getNortheast().getLon()));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, this.boundsPaddingLeft, this.boundsPaddingRight, this.boundsPaddingTop, this.boundsPaddingBottom);
            this.aMap.moveCamera(cameraUpdate);
        } else {
            AILog.e(TAG, "zoomToSpan failed");
        }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private List<LatLng> toLatlonList(List<AILonlat> mainList, boolean toGCJ02LON) {
        // Filtering applies only when the flag is set and there are more than 1000 points: 1500
        // points with the flag are filtered, but 800 are not.
        boolean isFilter = toGCJ02LON && mainList.size() > 1000;
        AILog.d(TAG, "compress=" + toGCJ02LON + " ,willCompress:" + isFilter, LogLevel.RELEASE);
        List<AILonlat> list = RouteResultFilterUtil.toLatlonList(this.mContext, mainList, isFilter);
        List<LatLng> latLngList = new ArrayList<>();

        for (AILonlat lonlat : list) {
            LatLng latLng = new LatLng(lonlat.getLat(), lonlat.getLon());
            latLngList.add(latLng);
        }

        return latLngList;
    }
}
