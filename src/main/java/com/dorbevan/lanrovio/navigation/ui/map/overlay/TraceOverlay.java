/*
 * Draws a recorded trip trace on the map by extending RouteOverlay. initTrace converts the trace
 * points to LatLngs and passes the start, end and point count to setRoute. updateDisplay then
 * builds colored polyline segments from the trace with TrafficPolylineUtils and either animates
 * them or draws them at once. refresh fits the camera to the trace bounds. initTrace must run
 * first; otherwise traceInfo or mapList is missing, and the later calls hide the line or return.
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
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.account.track.TraceDataUtil;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.AILonlatBounds;
import com.dorbevan.ailbs.bean.trace.TraceDetailInfo;
import com.dorbevan.ailbs.bean.trace.TracesBean;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.lanrovio.traffic.model.ColorWaySegment;
import com.dorbevan.lanrovio.route.overlay.RouteOverlay;
import com.dorbevan.lanrovio.route.overlay.TrafficPolylineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 轨迹路线绘制图层
 */
public class TraceOverlay extends RouteOverlay {
    private int statusBarHeight;

    private TraceDetailInfo traceInfo;
    private List<LatLng> mapList;
    private boolean compressed;

    public TraceOverlay(MapView amap, Context context) {
        super(amap, context);
        // Read at construction; if the MapView has not been laid out yet, getWidth and getHeight
        // return 0.
        mapWidth = amap.getWidth();
        mapHeight = amap.getHeight() - 35;
        statusBarHeight = DisplayUtils.getStatusBarHeight(context);
    }

    public void initTrace(TraceDetailInfo traceInfo, boolean anim, boolean compress) {
        Logger.d("TraceOverLay", "init: ");
        // Stored before the null checks, so passing null clears the previous trace for later
        // updateDisplay and refresh calls. When only the traces list is null, mapList keeps its
        // earlier value.
        this.traceInfo = traceInfo;
        this.compressed = compress;
        if (traceInfo == null) {
            return;
        }
        // 传递过来的轨迹坐标点
        List<TracesBean> localList = traceInfo.getTraces();
        if (localList == null) {
            return;
        }
        Logger.d("TraceOverLay", "localList size = " + localList.size());

        mapList = convertToLatLng(localList, compress);

        Logger.d("TraceOverLay", "mapList size = " + mapList.size());

        TraceDetailInfo.StartPointBean startPointFrom = traceInfo.getStartPoint();
        TraceDetailInfo.EndPointBean endPointTo = traceInfo
                .getEndPoint();
        if (startPointFrom == null || endPointTo == null) {
            return;
        }
        Logger.d("TraceOverLay", "do init: ");
        // toLonlat takes latitude before longitude.
        AILonlat start = TraceDataUtil.toLonlat(
                startPointFrom.getLat(),
                startPointFrom.getLng());
        AILonlat end = TraceDataUtil.toLonlat(
                endPointTo.getLat(),
                endPointTo.getLng());
        // The JSON is built only for logging; a JSONException is printed and initialization
        // continues.
        try {
            Logger.d("TraceOverLay", "init: start = "+start.toJson().toString()+
                    ",end = "+end.toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The number of converted points is handed to the base class along with the endpoints and
        // the animation flag.
        super.setRoute(start, end,
                mapList.size(), null,  anim);

    }

    @Override
    public void updateDisplay(boolean colorByStatus, boolean showWaypoint) {
        Logger.d("TraceOverLay", "showTrafficLine: ");
        this.colorByStatus = colorByStatus;
        // A status-colored trace gets z-index 2 and a plain one gets 1, so the colored line draws
        // above the plain one.
        this.zIndex = colorByStatus ? 2f : 1f;
        // Waypoint visibility is applied before the traceInfo check, so it follows the flag even
        // when no trace is loaded.
        if (startMarker != null) {
            startMarker.setVisible(showWaypoint);
        }
        if (endMarker != null) {
            endMarker.setVisible(showWaypoint);
        }
        if (traceInfo == null) {
            hideLine();
            return;
        }
        try {
            int meters = traceInfo.getMeters();
            // Any failure in deriving statuses or drawing is printed and swallowed, leaving the
            // previous segments on the map.
            List<TrafficStatus> trafficStatuses = TraceDataUtil.getTrafficStatuses(traceInfo.getTraces());
            updateColorWay(trafficStatuses, meters);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches clear the old segments and rebuild them with the same buildTraceSegments call;
     * the non-empty branch goes through makeColorWayTransparent, which skips building when
     * traceInfo is null.
     */
    private void updateColorWay(List<TrafficStatus> trafficStatuses, int meters) {
        Logger.d("TraceOverLay", "colorWayUpdate: ");
        if (mapList == null || mapList.size() <= 0) {
            hideLine();
            return;
        }
        if (trafficStatuses != null && trafficStatuses.size() > 0) {
            clearColorWays();
            makeColorWayTransparent();
        } else {
            Logger.d("TraceOverLay", "no traffic");
            clearColorWays();
            colorWayPolylines = TrafficPolylineUtils
                    .buildTraceSegments(context, map, useTexture,
                            48, traceInfo,
                            zIndex, trafficColorEnabled);
        }
        hidden = true;
        int meter = meters;
        // Example: 150000 m skips animation. 8000 m with speed 5 animates, but 8000 m with speed 0
        // draws at once.
        if (meter > 100000) {
            // 大于100公里时不做动画，直接全部画出线
            Logger.d("TraceOverLay", "too long");
            finishWithoutAnimation();
        } else if (speed <= 0) {
            Logger.d("TraceOverLay", "no need anim");
            finishWithoutAnimation();
        } else {
            startAnimation();
        }
    }

    private void makeColorWayTransparent() {
        if (this.traceInfo == null) {
            return;
        }

        this.colorWayPolylines = TrafficPolylineUtils
                .buildTraceSegments(context, map, useTexture,
                        48, traceInfo,
                        zIndex, trafficColorEnabled);
    }

    @Override
    public void refresh() {
        try {
            if (traceInfo == null || traceInfo.getTraces() == null) {
                Logger.i("TraceOverLay", "zoomToSpan failed");
                return;
            }
            List<TracesBean> traces = traceInfo.getTraces();
            List<AILonlat> lls = TraceDataUtil
                    .toLonlatList(traces);
            AILonlatBounds bound;
            bound = TraceDataUtil.getBounds(lls);
            // Adds fixed extra space at the bottom and right on top of the configured paddings.
            int bottom = paddingBottom + 600,
                    right = paddingRight + 100;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBoundsRect(
                    new LatLngBounds(new LatLng(
                            bound.getSouthwest().getLat(),
                            bound.getSouthwest().getLon()),
                            new LatLng(
                                    bound.getNortheast().getLat(),
                                    bound.getNortheast().getLon())),
                    paddingLeft, right,
                    paddingTop, bottom);//上下左右的空隙
            // moveCamera jumps straight to the bounds without camera animation.
            map.moveCamera(cu);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideLine() {
        if (moveMarker != null) {
            moveMarker.setVisible(false);
        }
        // Fires the end notification even when no animation ran, so every non-animated path still
        // signals completion.
        notifyAnimationEnd();
    }

    private void finishWithoutAnimation() {
        Logger.d("TraceOverLay", "no need anim");
        // Pushes each segment's full point list first, then hides the moving marker, so the whole
        // trace appears at once.
        updateColorWayCache();
        hideLine();
    }

    // 坐标点不做压缩，compress 只用于日志
    private List<LatLng> convertToLatLng(List<TracesBean> original, boolean compress) {
        // willCompress is true only when compression is requested and there are more than 1000
        // points.
        boolean willCompress = compress && original.size() > 1000;
        Logger.d("TraceOverLay", "compress=" + compress + " ,willCompress:" + willCompress, LogLevel.RELEASE);
        List<LatLng> converted = new ArrayList<>();
        for (TracesBean b : original) {
            // One LatLng per trace point, in the original order, with each of lat and lng passed
            // through toCoordinate.
            converted.add(new LatLng(
                    TraceDataUtil
                            .toCoordinate(b.getLat()),
                    TraceDataUtil
                            .toCoordinate(b.getLng())));
        }
        return converted;
    }

    @Override
    protected void updateColorWayCache() {
        // Assumes colorWayPolylines is non-null, since size() is read before any check.
        Logger.i("TraceOverLay",
                "colorWayUpdateCache, " +
                        "size: " + this.colorWayPolylines.size() +
                        " , useTexture:" + useTexture +
                        " , zIndex:" + this.zIndex);
        if (this.colorWayPolylines.size() > 0) {
            for (ColorWaySegment segment : this.colorWayPolylines) {
                if (segment != null) {
                    segment.polyline.setPoints(segment.points);
                    segment.polyline.setZIndex(this.zIndex);
                    // Every non-null segment gets the same fixed ARGB color and the current
                    // zIndex, replacing whatever color segment building gave it.
                    int defaultBlue = -15871835;
                    segment.polyline.setColor(defaultBlue);
                }
            }
        }
    }
}
