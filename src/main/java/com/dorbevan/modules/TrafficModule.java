/*
 * Declares traffic-condition display controls: level, description and colour, visibility, alerts,
 * sound and auto refresh, a traffic point of interest, and music state mirrored alongside.
 */
package com.dorbevan.modules;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;

/**
 * 路况 Module
 *
 */
public interface TrafficModule {

    void setTrafficInfo(String level, String description, String color);

    /**
     * Takes the level as an int, whereas setTrafficInfo passes it as a String.
     */
    void setTrafficLevel(int leve);

    void setTrafficShown(boolean visible);

    void setTrafficAlert(boolean quickest);

    void hideTraffic();

    void showTraffic();

    void clearTraffic();

    void setTrafficEnabled(boolean enabled);

    void setTrafficPoi(PoiInfo poi);

    PoiInfo getTrafficPoi(String keyword);

    void setTrafficSound(boolean open);

    void setTrafficAutoRefresh(boolean enable);

    void refreshTraffic();

    /**
     * Same parameters as NaviStatusModule.setPlayingMusic.
     */
    void setTrafficMusic(MusicInfo musicInfo, boolean isPlaying, boolean updated);

    void setTrafficMusicStatus(MusicStatus status);

    void addTrafficPoi(PoiInfo poiInfo);
}
