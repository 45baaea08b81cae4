/*
 * Contract for starting a navigation collection session from the calculated routes and for
 * obtaining the listener that receives that session's events. The default methods are alternate
 * names that simply forward to these two.
 */
package com.dorbevan.aitrack;

import com.amap.api.navi.model.AMapNaviPath;
import com.dorbevan.ailbs.navi.option.NaviOption;

import java.util.List;

public interface TrackSessionProvider {
    /**
     * 开启导航数据采集
     */
    String startNav(List<AMapNaviPath> naviPaths, int mSelectRouteIndex, NaviOption mNaviOption);

    /**
     * @return 监听器
     */
    NavTrackListener getTrackListener();

    /**
     * Same arguments and return value as startNav; nothing is added.
     */
    default String buildTrack(List<AMapNaviPath> naviPaths, int selectRouteIndex, NaviOption naviOption) {
        return startNav(naviPaths, selectRouteIndex, naviOption);
    }

    default NavTrackListener getSession() {
        return getTrackListener();
    }

    default NavTrackListener getRecorder() {
        return getTrackListener();
    }
}
