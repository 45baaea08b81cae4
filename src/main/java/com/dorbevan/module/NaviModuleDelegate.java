/*
 * Covers navigation commands such as starting, fast or simple navigation, map zoom and mode, and
 * route options. It also takes status pushed in from other areas: phone connection and music
 * state, info and readiness. The parking flow is spread across searchPark, onParkList,
 * onParkSelect and onParkCancel. Callers reach it through AppModuleDelegate.getNaviModule.
 */
package com.dorbevan.module;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;

import java.util.List;

public interface NaviModuleDelegate {

    void simpleNavi(PoiInfo destPoi, int strategy, boolean needStartNavi);

    void startNavi(PoiInfo wayPoi, RouteStrategy routeStrategy, int limit);

    void fastNavi(PoiInfo poiInfo, RouteStrategy routeStrategy);

    void trafficEnable(boolean enable);

    void showNaviVoiceTip();

    void onRouteStrategy(String voiceText, String extra);

    void closeNavi();

    /**
     * One of the few query methods here that returns a value; the rest are fire-and-forget
     * commands.
     */
    boolean isNaviForeground();

    void setMapMode(int model);

    void overViewMap();

    void queryDest();

    int getParallelRoad();

    void roadSwitch();

    void playModeSwitch(boolean open, boolean isMusicPlay);

    void queryRemainTime();

    void queryRemainDistance();

    void optRoute(boolean isOptRoute);

    void mapZoomIn();

    void mapZoomOut();

    void updatePhoneStatus(boolean isConnect);

    /**
     * The same three music update methods appear in TrafficModuleDelegate, so a change to their
     * signatures must be made in both interfaces.
     */
    void updateMusicStatus(MusicStatus musicStatus);

    void updateMusicInfo(MusicInfo musicInfo, boolean isPlaying, boolean show);

    void updateMusicOnReady();

    void onParkList(List<PoiInfo> parkInfos);

    void onParkSelect(int index);

    void onParkCancel();

    void searchPark(String keyWord);
}
