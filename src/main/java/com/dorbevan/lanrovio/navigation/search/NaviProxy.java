/*
 * Forwards POI, query and route calls to the NaviEngine obtained at construction, each keyed by a
 * QuerySource. The last four methods look up the engine's AMAP implementation, cast it to
 * AMapNaviController and call one of its road-switching, play-mode or route-selection methods.
 */
package com.dorbevan.lanrovio.navigation.search;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.Cancelable;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.navi.NaviEngine;
import com.dorbevan.ailbs.navi.guidance.AMapNaviController;
import com.dorbevan.ailbs.navi.listener.NaviEventListener;
import com.dorbevan.ailbs.navi.option.NaviOption;

public class NaviProxy {
    private NaviEngine navi;

    public NaviProxy() {
        this.navi = NaviEngine.getInstance();
    }

    public void queryPoi(QuerySource source, PoiInfo poiInfo) {
        this.navi.setPoi(source, poiInfo);
    }

    public void setQueryListener(QuerySource source, NaviEventListener listener) {
        this.navi.query(source, listener);
    }

    public void removeQueryListener(QuerySource source, NaviEventListener listener) {
        this.navi.queryAsync(source, listener);
    }

    public Cancelable queryRoute(QuerySource source, NaviOption option) {
        return this.navi.search(source, option);
    }

    public void cancelQuery(QuerySource source) {
        this.navi.stop(source);
    }

    /**
     * When the engine has no AMAP implementation the call does nothing; otherwise the controller
     * is asked to switch to the parallel road.
     */
    public void stopGuide() {
        if (this.navi.getNaviImpl(QuerySource.AMAP) != null) {
            ((AMapNaviController) this.navi.getNaviImpl(QuerySource.AMAP)).switchToParallelRoad();
        }
    }

    /**
     * The volume value goes unchanged to switchElevatedRoad, and no range is checked here.
     */
    public void setVoiceVolume(int volume) {
        if (this.navi.getNaviImpl(QuerySource.AMAP) != null) {
            ((AMapNaviController) this.navi.getNaviImpl(QuerySource.AMAP)).switchElevatedRoad(volume);
        }
    }

    /**
     * The mute flag is passed as the controller's detail play mode, and nothing happens without an
     * AMAP implementation.
     */
    public void setMuted(boolean mute) {
        if (this.navi.getNaviImpl(QuerySource.AMAP) != null) {
            ((AMapNaviController) this.navi.getNaviImpl(QuerySource.AMAP)).setDetailPlayMode(mute);
        }
    }

    /**
     * The AMAP implementation must be present here, because a null result from getNaviImpl would
     * end in a NullPointerException.
     */
    public void setNaviType(int type) {
        ((AMapNaviController) this.navi.getNaviImpl(QuerySource.AMAP)).selectRoute(type);
    }
}
