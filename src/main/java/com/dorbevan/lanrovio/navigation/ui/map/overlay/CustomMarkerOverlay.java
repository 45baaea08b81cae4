/*
 * Manages three kinds of custom marker on an AMap: a park marker at a POI, a start/end pair for an
 * interval speed camera, and a floating label naming the road of the next navigation step. Each
 * marker is created lazily with MarkerUtils.createMarker and kept in a field. To remove one, the
 * code calls remove() then destroy() and nulls the field, so a null field means the marker is not
 * shown. The interval and next-road updaters take a NaviInfo per call, and the next-road updater
 * reads the active route from the AMapNavi singleton. removeFromMap clears the park and next-road
 * markers but leaves the interval markers in place.
 */
package com.dorbevan.lanrovio.navigation.ui.map.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviIntervalCameraInfo;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.ui.widget.NavigationMarkRoadView;
import com.dorbevan.lanrovio.utils.MarkerType;
import com.dorbevan.lanrovio.utils.MarkerUtils;

import java.util.List;

/**
 * 自定义Marker：园区Marker，区间测速Marker，路口放大Marker
 */
public class CustomMarkerOverlay {

    private Context context;
    private AMap amap;
    /**
     * A shared static z-index used by the park and interval markers; the next-road label uses a
     * much larger value instead.
     */
    public static float markerZIndex = 2.0f;

    // 园区Markert
    private Marker parkMarker;

    //区间测速
    private Marker startLimitMarker;
    private Marker endLimitMarker;

    //路口放大MarkerView
    private Marker nextRoadMarker;
    /**
     * Remembers the step index it was built for, which updateNextRoad compares against to detect a
     * step change.
     */
    private NavigationMarkRoadView nextRoadView;

    /**
     * Only stores references; no marker exists until one of the add or update methods runs.
     */
    public CustomMarkerOverlay(Context context, AMap amap) {
        this.context = context;
        this.amap = amap;
    }

    /**
     * 从地图移除Maker
     */
    public void removeFromMap() {
        Logger.d("CustomMarkerOverlay", "removeFromMap");

        // The interval speed markers are not removed here; they go away only when
        // updateIntervalSpeedLimit receives a NaviInfo without interval info.
        removeParkFromMap();
        removeNextRoad();
    }

    /**
     * 从地图移除园区Maker
     */
    public void removeParkFromMap() {
        if (parkMarker != null) {
            Logger.d("CustomMarkerOverlay", "removeParkFromMap");

            // Nulling after destroy lets the next addParkToMap call build a fresh marker instead
            // of moving a destroyed one.
            parkMarker.remove();
            parkMarker.destroy();
            parkMarker = null;
        }
    }

    /**
     * 添加园区MarkerView
     */
    public void addParkToMap(PoiInfo poi) {
        Logger.d("CustomMarkerOverlay", "addParkToMap" + poi);

        // The first call creates the marker with the park drawable; later calls only move it.
        // AILonlat takes longitude first, while LatLng takes latitude first. poi must be non-null.
        if (parkMarker == null) {
            parkMarker = MarkerUtils
                    .createMarker(
                            context,
                            amap,
                            new MarkerType(MarkerType.Type.Bitmap, new AILonlat(
                                    poi.getLongitude(), poi.getLatitude()), 0.5f, 1.0f,
                                    R.drawable.ic_nav_park));
        } else {
            parkMarker.setPosition(new LatLng(poi.getLatitude(), poi
                    .getLongitude()));
        }

        // Reapplied on every call, so an updated markerZIndex takes effect on the next call.
        parkMarker.setZIndex(markerZIndex);
    }

    /**
     * A null naviInfo leaves the markers untouched, while a null interval info removes both. Each
     * marker is built only while its field is null, so a new interval with different positions or
     * speed does not refresh existing markers until they are cleared.
     */
    public void updateIntervalSpeedLimit(NaviInfo naviInfo) {
        if (naviInfo == null)
            return;
        NaviIntervalCameraInfo intervalCameraInfo = naviInfo.getIntervalCameraInfo();
        if (intervalCameraInfo == null) {
            if (startLimitMarker != null) {
                startLimitMarker.remove();
                startLimitMarker.destroy();
                startLimitMarker = null;
            }
            if (endLimitMarker != null) {
                endLimitMarker.remove();
                endLimitMarker.destroy();
                endLimitMarker = null;
            }
            return;
        }

        AILonlat startLonlat = intervalCameraInfo.getStartPosition();
        AILonlat endLonlat = intervalCameraInfo.getEndPosition();
        if (startLimitMarker == null && startLonlat != null) {
            View markView = View.inflate(context, R.layout.navigation_interval_speed_limit_markview, null);
            TextView speed = (TextView) markView.findViewById(R.id.limitSpeedTextView);
            TextView view_up = (TextView) markView.findViewById(R.id.view_up);
            view_up.setText("区间测速起点");
            // Three-digit limits use smaller text to fit. For example, 120 gets 12.5sp and 80 gets
            // 17.5sp.
            if (intervalCameraInfo.getLimitSpeed() > 99) {
                speed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            } else {
                speed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
            }
            speed.setText(String.valueOf(intervalCameraInfo.getLimitSpeed()));
            LatLng startLatLng = new LatLng(startLonlat.getLat(), startLonlat.getLon(), false);
            // No position goes into MarkerType here; the position is set on the marker right after
            // creation.
            MarkerType markerType = new MarkerType(MarkerType.Type.View, null, 0.2f, 1.0f, markView);
            startLimitMarker = MarkerUtils.createMarker(context, amap, markerType);
            startLimitMarker.setVisible(true);
            startLimitMarker.setPosition(startLatLng);
            startLimitMarker.setZIndex(markerZIndex);
        }
        // Built the same way as the start marker but with the end label; each end is created
        // independently, so one can exist without the other.
        if (endLimitMarker == null && endLonlat != null) {
            View markView = View.inflate(context, R.layout.navigation_interval_speed_limit_markview, null);
            TextView speed = (TextView) markView.findViewById(R.id.limitSpeedTextView);
            TextView view_up = (TextView) markView.findViewById(R.id.view_up);
            view_up.setText("区间测速终点");

            if (intervalCameraInfo.getLimitSpeed() > 99) {
                speed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            } else {
                speed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
            }
            speed.setText(String.valueOf(intervalCameraInfo.getLimitSpeed()));
            LatLng endLatLng = new LatLng(endLonlat.getLat(), endLonlat.getLon());
            MarkerType markerType = new MarkerType(MarkerType.Type.View, null, 0.2f, 1.0f, markView);
            endLimitMarker = MarkerUtils.createMarker(context, amap, markerType);
            endLimitMarker.setVisible(true);
            endLimitMarker.setPosition(endLatLng);
            endLimitMarker.setZIndex(markerZIndex);
        }
    }

    /**
     * 路口放大MarkerView
     */
    public void updateNextRoad(NaviInfo naviInfo) {
        if (naviInfo == null) {
            return;
        }

        // Needs a current navigation path; with no steps there is no next road to show.
        if (getCurrentPath().getSteps() == null || getCurrentPath().getSteps().size() == 0) {
            return;
        }

        int currentStep = naviInfo.getCurStep();
        // For example, step 3 on a 5-step route gives next step 4, which is allowed. Step 4 gives
        // 5, which is at least 5, so no label appears during the final step.
        int nextStep = currentStep + 1;

        // 超出步骤时，返回
        if (nextStep >= getCurrentPath().getSteps().size()) {
            return;
        }

        // 当前步骤剩余距离不足50米时隐藏
        if (nextRoadMarker != null) {
            // Runs on every call, even when the step is unchanged: 49 m remaining hides the label
            // and 50 m shows it.
            boolean isVisiable = naviInfo.getCurStepRetainDistance() >= 50;
            nextRoadMarker.setVisible(isVisiable);
        }
        // 更新路口放大图显示信息
        if (nextRoadView != null) {
            // 如果步骤不同，重新显示下一条路的路名
            if (currentStep == nextRoadView.getCurrentStep()) {
                // Same step: the existing label is kept as is, skipping the rebuild below.
                return;
            }

            if (nextRoadMarker != null) {
                nextRoadMarker.remove();
                nextRoadMarker.destroy();

                nextRoadMarker = null;
                nextRoadView = null;
            }
        }
        // 初始化路口放大图MarkerView
        if (nextRoadView == null) {

            // The label sits at the first coordinate of the next step's first link and shows that
            // link's road name. Any missing piece returns without a label, and the next call tries
            // again.
            List<AMapNaviLink> linkList = getCurrentPath().getSteps()
                    .get(nextStep).getLinks();
            if (linkList == null) {
                return;
            }

            if (linkList.size() == 0) {
                return;
            }

            AMapNaviLink link = linkList.get(0);
            if (link == null) {
                return;
            }

            List<NaviLatLng> coords = link.getCoords();
            if (coords == null) {
                return;
            }

            if (coords.size() == 0) {
                return;
            }

            NaviLatLng naviLatLng = coords.get(0);
            String roadname = link.getRoadName();
            if (TextUtils.isEmpty(roadname)) {
                return;
            }

            if (naviLatLng == null) {
                return;
            }

            Logger.d("CustomMarkerOverlay", "roadName: " + roadname + ", " + naviLatLng);

            nextRoadView = (NavigationMarkRoadView) View.inflate(context,
                    R.layout.navigation_nextroad_mark_view, null);
            // Records the step so later calls can tell whether navigation has moved on.
            nextRoadView.setCurrentStep(currentStep);
            // The float returned by applyRoadName becomes the first float argument of MarkerType.
            float textWidth = nextRoadView.applyRoadName(roadname);

            // 设置marker的绘制
            MarkerType markerType = new MarkerType(MarkerType.Type.View,
                    new AILonlat(naviLatLng.getLongitude(),
                            naviLatLng.getLatitude()), textWidth, 1.0f,
                    nextRoadView);

            nextRoadMarker = MarkerUtils.createMarker(context, amap, markerType);
            if (nextRoadMarker != null) {
                // Integer.MAX_VALUE as a float, so the label draws above every marker using
                // markerZIndex.
                nextRoadMarker.setZIndex(2147483647.0f);
            }
        }
    }


    /**
     * 当前导航路径
     */
    private AMapNaviPath getCurrentPath() {
        // Fetched on each call rather than cached, so it reflects whatever path AMapNavi currently
        // holds.
        return AMapNavi.getInstance(context).getNaviPath();
    }


    /**
     * 从地图上移除路口放大图
     */
    public void removeNextRoad() {
        // The view is cleared as well, so the next updateNextRoad builds a new label regardless of
        // step.
        if (nextRoadMarker != null) {
            Logger.d("CustomMarkerOverlay", "removeNextRoadFromMap");

            nextRoadMarker.remove();
            nextRoadMarker.destroy();
            nextRoadMarker = null;
            nextRoadView = null;
        }
    }

}
