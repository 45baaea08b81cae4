/*
 * Gives the player callbacks it overrides empty bodies, so a subclass can override only the events
 * it needs and the rest are ignored. It can also be passed wherever a callback object is required.
 */
package com.dorbevan.lanrovio.music.adapter;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.music.MusicManager;

public class EmptyMusicPlayerListener implements MusicManager.PlayerCallback {
    @Override
    public void onBuffering(boolean buffering) {

    }

    @Override
    public void onPauseRequest() {

    }

    @Override
    public void onMuteChanged(boolean isMuted) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onProgress(float percent, int duration) {

    }

    @Override
    public void onSeek(int seekTo) {

    }

    @Override
    public void onTrackChanged(MusicInfo audioInfo, int index) {

    }
}
