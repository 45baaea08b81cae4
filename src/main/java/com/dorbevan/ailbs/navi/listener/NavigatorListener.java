/*
 * Declares the callbacks that a navigation engine reports to. They cover start, end, pause and
 * resume of guidance, guidance and traffic updates, location changes, route calculation results
 * and recalculations, navigation text, junction and lane imagery, errors and parallel-road
 * changes. Only the signatures are given here, so call order and threading depend on whoever
 * invokes them.
 */
package com.dorbevan.ailbs.navi.listener;

import android.graphics.Bitmap;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.route.RouteInfo;
import com.dorbevan.ailbs.navi.option.NaviOption;

public interface NavigatorListener {

    void onNaviStart(NaviOption naviOption);

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onLoactionChange(AILocation location);

    void onTrafficStatusUpdate(NaviInfo naviInfo);

    void onGetNavigationText(QuerySource source, String value, boolean isStart);

    void onCalculateRouteSuccess(QueryOption queryOption, RouteInfo routeInfo, boolean is);

    void onCalculateRouteFailure(QueryOption queryOption, int errorInfo, boolean is);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTraffic();

    void onNaviEnd(NaviStatisticsInfo naviStatisticsInfo);

    void onNaviError(int code,String descp);

    void onShowCross(boolean is, Bitmap bitmap);

    void onShowModeCross(boolean is, byte[] data);

    void onShowLaneInfo(boolean is, byte[] backgroundInfo, byte[] recommendInfo);

    /**
     * Pause and resume carry no arguments, so an implementer that needs to know whether guidance
     * is paused has to track it between these two calls.
     */
    void onNaviPause();

    void onNaviResume();

    /**
     * 导航平行路信息回调
     *
     * @param paralleRoadType 当前道路类型
     */
    void onParallelRoad(int paralleRoadType);
}
