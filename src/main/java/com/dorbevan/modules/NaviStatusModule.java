/*
 * Receives navigation state for display: guidance status, turn icon, remaining distance, guide and
 * spoken text, destination and parallel-road info, plus music and traffic state shown alongside.
 * Implementations are looked up through ModuleRegistry.getNaviStatusModule, which throws when none
 * is registered.
 */
package com.dorbevan.modules;

import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviParallelRoadStatusInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;

import java.util.List;

/**
 * 导航 Module
 *
 */
public interface NaviStatusModule {

    void setNaviStatus(int naviType);

    void setNaviText(String text);

    void setRouteVisible(boolean visible);

    /**
     * destinationType is a plain int, and setByButtonPress records whether a button press set the
     * destination.
     */
    void setNaviDestination(PoiInfo destination, int destinationType, boolean setByButtonPress);

    void setNaviFlags(boolean byButtonPress, boolean byDrivingTest);

    void setTurnIcon(int iconRes);

    void setGuideVisible(boolean visible);

    void setRemainDistance(int distance);

    void setGuideText(String text);

    void setTtsMessage(String message, String imageUrl, boolean visible);

    void setSoundEnabled(boolean enabled);

    void notifyNaviStart();

    void notifyNaviEnd();

    void stopNaviStatus();

    void pauseNaviStatus();

    void resumeNaviStatus();

    void clearNaviStatus();

    void refreshNaviStatus();

    void resetNaviStatus();

    /**
     * Apart from isNaviRunning, the only method here that returns data instead of pushing it in.
     */
    NaviParallelRoadStatusInfo getParallelRoadStatus();

    void hideParallelRoad();

    void showParallelRoad();

    boolean isNaviRunning();

    void setPoiList(List<PoiInfo> poiList);

    /**
     * Same parameters as TrafficModule.setTrafficMusic, so a caller can send one music update to
     * both modules.
     */
    void setPlayingMusic(MusicInfo musicInfo, boolean isPlaying, boolean updated);

    void setMusicStatus(MusicStatus status);

    /**
     * The music player is ready: the guide asks it for the current music.
     */
    void onReady();

    void setTrafficEnabled(boolean enabled);

}
