// Stand-in for the Ximalaya open SDK (no registry serves it): the player service, which is not there: it never connects.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.List;

public class XmPlayerManager {
    private static XmPlayerManager instance;

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void init() {
    }

    public boolean isConnected() {
        return false;
    }

    public void setOnConnectedListerner(IConnectListener listener) {
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
    }

    public void setVolume(float left, float right) {
    }

    /**
     * The playback calls here do nothing and isPlaying always gives false, unlike the SDK, whose
     * player service plays the given tracks, schedules or radio.
     */
    public void playList(List<Track> tracks, int startIndex) {
    }

    public void playSchedule(List<Schedule> schedules, int startIndex) {
    }

    public void playRadio(Radio radio) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public boolean isPlaying() {
        return false;
    }

    public interface IConnectListener {
        void onConnected();
    }
}
