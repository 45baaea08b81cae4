/*
 * Declares the callbacks of a navigation session, covering start and session end, location and
 * guidance updates, route and path data, images, text and flag events, and statistics paired with
 * a NaviOption. Only signatures are defined here, so each implementer decides what every callback
 * does and in which state it runs.
 */
package com.dorbevan.lanrovio.navigation.manager;

import android.graphics.Bitmap;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.navi.option.NaviOption;

public interface NaviListener {
    void onNaviStart();

    void onLocationUpdate(AMapNaviLocation location);

    void onNaviInfoUpdate(NaviInfo info);

    void onParallelRoadStatus(NaviParallelRoadStatusInfo info);

    void onQueryResult(QueryOption option, int type);

    void onRouteInfo(RouteInfo info);

    void onNaviOption(NaviOption option);

    void onNaviStatistics(NaviOption option, NaviStatisticsInfo info);

    void onTextEvent(String info);

    void onFlagChanged(boolean forward);

    void onRouteData(boolean isFirst, int routeID, int[] destinationRoutes, int[] destinations);

    /**
     * onImage and onImageData share the isConnect flag; one hands over a decoded Bitmap, the other
     * the raw bytes.
     */
    void onImage(boolean isConnect, Bitmap bitmap);

    void onImageData(boolean isConnect, byte[] bitmap);

    void onInnerNaviInfos(InnerNaviInfo[] innerNaviInfos);

    void onNaviPaths(NaviPath[] naviPaths);

    void onRouteChanged(RouteInfo info);

    void onRouteSelected(RouteInfo info);

    void onNaviSessionEnd(NaviOption option, NaviStatisticsInfo info);
}
