/*
 * Keeps a list of navigation route overlays along with a backup count, a colour index and a
 * current overlay, and can remove every listed overlay from the map at once.
 */
package com.dorbevan.lanrovio.navigation.ui.map.overlay;

import com.amap.api.navi.view.RouteOverLay;
import com.dorbevan.aibase.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理多条路线图层
 *
 */
@Deprecated
public class MultiBackupRouteOverlay {

    private int backupCount;
    private List<RouteOverLay> overlays = new ArrayList<>();
    private int colorIndex;
    private RouteOverLay currentOverlay;

    public MultiBackupRouteOverlay setBackupCount(int backupCount) {
        this.backupCount = backupCount;
        return this;
    }

    public MultiBackupRouteOverlay setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        return this;
    }

    /**
     * Each overlay is removed from the map and destroyed before the list is cleared, so none of
     * them can be reused afterwards.
     */
    public void removeAll() {
        Logger.d("NaviMultiBackupRouteOverlay", "removeFromMap");
        for (RouteOverLay oRouteOverLay : overlays) {
            oRouteOverLay.removeFromMap();
            oRouteOverLay.destroy();
        }
        overlays.clear();
    }

    public void setCurrentOverlay(RouteOverLay oRouteOverLay) {
        this.currentOverlay = oRouteOverLay;
    }
}
