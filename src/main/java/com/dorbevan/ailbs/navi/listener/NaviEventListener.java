/*
 * Declares the callbacks through which navigation events reach a listener: route query start and
 * finish, changes of the active query source, options and match mode, guidance and statistics
 * updates, lane data, location fixes, enlarged-junction images as a Bitmap or raw bytes, path
 * updates, parallel-road status and errors. Every method returns void, so an implementer only
 * observes events and cannot hand a value back to the caller. The interface itself fixes no call
 * order; that is up to whichever component invokes it.
 */
package com.dorbevan.ailbs.navi.listener;

import android.graphics.Bitmap;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.utils.LBSConfig;

/**
 * 导航相关的回调接口
 */
public interface NaviEventListener {
    /** 开始导航 */
    void onNaviStart();


    /** 路径规划进行中 */
    void onRouteQueryStart(QueryOption queryopt, int queryType, boolean shouldSelect);

    /** 路线规划结束 */
    void onRouteCalculated(QueryOption data, RouteInfo path, LBSConfig.CalRouteReason reason);

    /** 当前路径结果变更 */
    void onQuerySourceChanged(QuerySource source, String queryText, boolean isDefault);

    /** 导航设置更新 */
    void onNaviOptionSet(NaviOption option);

    /** 吸附模式变更 */
    void onNaviModeChanged(boolean isMatchModel);

    /** 导航播报 */
    void onNaviInfoUpdate(NaviInfo naviInfo);

    /** 导航统计信息更新 */
    void onStatisticsUpdate(NaviStatisticsInfo statisticsInfo);

    /** 车道信息 */
    void onLaneInfoUpdate(boolean b, int count, int[] infoType, int[] infoIndex);

    /** 位置更新 */
    void onLocationUpdate(AMapNaviLocation location);

    /** 放大路口图片 */
    void onBitmapReady(boolean success, Bitmap bitmap);

    /** 放大路口 信息 */
    void onImageDataReady(boolean success, byte[] data);
    
    /** inner navi play info **/
    void onInnerNaviInfo(InnerNaviInfo[] infos);

    /** 路径更新 */
    void onNaviPathsUpdate(NaviPath[] naviPaths);

    void onStatisticsRecorded(NaviStatisticsInfo statisticsInfo);

    void onNaviInfoRecorded(NaviInfo naviInfo);

    void onStatisticsStored(NaviStatisticsInfo statisticsInfo);

    /** 并行道回调 */
    void onParallelRoadStatus(NaviParallelRoadStatusInfo parallelRoadInfo);

    /**
     * Reports a failure as a numeric code plus a text description; no meaning is assigned to
     * particular codes here.
     */
    void onNaviError(int errorCode, String desc);
}
