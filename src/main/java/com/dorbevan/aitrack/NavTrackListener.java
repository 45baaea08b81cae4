package com.dorbevan.aitrack;

import com.amap.api.navi.model.AMapNaviPath;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.utils.LBSConfig;

/**
 * 采集需要的监听器
 */
public interface NavTrackListener {

    /**
     * @param aMapNaviPath         选中的路径
     * @param calRouteReason 外部设置还是算路之后设置
     */
    void onRouteCalculated(AMapNaviPath aMapNaviPath, LBSConfig.CalRouteReason calRouteReason);

    /**
     * 状态
     */
    void onNaviEvent(int event);

    /**
     * 选中poi信息
     */
    void onPoiSelected(PoiInfo poiInfo);

    /**
     * 引导信息
     *
     * @param mLastAILonlat         当前坐标点
     * @param mLastGPSSpeed         当前车速
     * @param mLastGPSBearing       当前方向
     * @param mLastRoadName         当前道路
     * @param mLastNpAILonlat       npi坐标点
     * @param mLastNpRemainDistance npi剩余距离
     * @param mLastNpRemainTime     npi剩余时间
     * @param mLastTrafficStatus    路况状态
     */
    void onTrafficUpdated(AILonlat mLastAILonlat, int mLastGPSSpeed, int mLastGPSBearing, String mLastRoadName, AILonlat mLastNpAILonlat, int mLastNpRemainDistance, int mLastNpRemainTime, TrafficStatus.Status mLastTrafficStatus);


    /**
     * @param naviStatisticsInfo 剩余公里，剩余时间
     */
    void onStatisticsUpdated(NaviStatisticsInfo naviStatisticsInfo);

    /**
     * 算路参数信息和统计信息
     *
     * @param naviStatisticsInfo 剩余公里，剩余时间
     */
    void onStatisticsUpdated(NaviOption mNaviOption, NaviStatisticsInfo naviStatisticsInfo);

    /**
     * 已到达目的点
     *
     * @param PoiInfo 目的点POI信息
     */
    void onPoiArrived(PoiInfo PoiInfo);

    /**
     * 已到达目的点
     *
     * @param naviStatisticsInfo 剩余公里，剩余时间
     */
    void onPoiArrived(NaviOption mNaviOption, NaviStatisticsInfo naviStatisticsInfo);

    // The navigation screens use these names for the same callbacks.

    default void recordRoute(AMapNaviPath path, LBSConfig.CalRouteReason reason) {
        onRouteCalculated(path, reason);
    }

    default void addOverSpeed(int event) {
        onNaviEvent(event);
    }

    default void setParkingPoi(PoiInfo poiInfo) {
        onPoiSelected(poiInfo);
    }

    default void recordParkingPoi(PoiInfo poiInfo) {
        onPoiArrived(poiInfo);
    }

    default void updateCarState(AILonlat lonlat, int speed, int bearing, String roadName, AILonlat npLonlat,
                                int npRemainDistance, int npRemainTime, TrafficStatus.Status status) {
        onTrafficUpdated(lonlat, speed, bearing, roadName, npLonlat, npRemainDistance, npRemainTime, status);
    }

    default void updateStatistics(NaviStatisticsInfo info) {
        onStatisticsUpdated(info);
    }

    /**
     * Navigation stopped before the destination.
     */
    default void storeStatistics(NaviOption option, NaviStatisticsInfo info) {
        onStatisticsUpdated(option, info);
    }

    /**
     * Navigation reached the destination.
     */
    default void saveStatistics(NaviOption option, NaviStatisticsInfo info) {
        onPoiArrived(option, info);
    }
}
