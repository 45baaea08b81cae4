// Stand-in for the AMap navigation SDK (not served in a fitting version): extended navigation callbacks.
package com.amap.api.navi;

import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviPath;

public interface MyNaviListener extends AMapNaviListener {
    void onInnerNaviInfoUpdate(InnerNaviInfo info);

    void onStopNavi();

    default void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {
    }

    default void onSelectRouteId(int routeId) {
    }

    default void updateBackupPath(NaviPath[] paths) {
    }

    default void onUpdateNaviPath() {
    }

    default void onUpdateTmcStatus(NaviCongestionInfo info) {
    }

    default void onSuggestChangePath(long oldPathId, long newPathId, int type, String text) {
    }

    default void carProjectionChange(AmapCarLocation location) {
    }
}
