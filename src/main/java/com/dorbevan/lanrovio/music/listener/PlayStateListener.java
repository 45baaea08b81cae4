/*
 * Callback contract for playback events: playing, readiness, completion with an error code, pause
 * and resume with a user flag, progress, stop, and track-info updates with a play state.
 */
package com.dorbevan.lanrovio.music.listener;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;

public interface PlayStateListener {
    void isPlaying();

    void onComplete(int err);

    void onReady();

    void onMusicPause(boolean isByUser);

    void onMusicResume(boolean isByUser);

    void onProgressStr(float mProgress, int mTotal);

    void onMusicStop();

    void updateMusicInfo(MusicInfo musicInfo, int playState);
}
