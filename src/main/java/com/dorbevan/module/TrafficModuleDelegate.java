/*
 * Controls the traffic view: home and office lookup, POI and route search, showing and closing
 * traffic, and map toggles. It also receives the same music status updates as NaviModuleDelegate.
 * Callers reach it through AppModuleDelegate.getTrafficModule.
 */
package com.dorbevan.module;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;

public interface TrafficModuleDelegate {

    PoiInfo getHome();

    PoiInfo getOffice();

    void poiSearch(String single, String more, String suggestType);

    void routeSearch(PoiInfo routePoi);

    void exitTraffic();

    void openTraffic();

    void closeTraffic();

    void showTraffic(PoiInfo poiInfo);

    void showTrafficVoiceTip(float scale);

    void updateMusicStatus(MusicStatus musicStatus);

    void updateMusicInfo(MusicInfo musicInfo, boolean isPlaying, boolean show);

    void updateMusicOnReady();

    void carDirectionAction(boolean carDirectionEnable);

    void edogAction(boolean eDogEnable);

    void mapAction(boolean mapEnable);

    /**
     * Takes an int, unlike the neighbouring toggle actions, which take booleans.
     */
    void mapModeAction(int mapModeEnable);

    void hideMapCover(boolean hideMapCover);

    void resetMap();

    void trafficPlayAction(boolean trafficPlayEnable);
}
