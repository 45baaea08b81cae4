/*
 * Bridges the playback callbacks for one track to the manager. Each callback posts a matching task
 * on the manager's handler instead of acting on the calling thread. The listener also holds the
 * track, its list and index, and lastCheckTime, which PlayErrorHandler reads and writes to
 * throttle stop codes.
 */
package com.dorbevan.lanrovio.music.playlist;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.framework.service.callback.PlaybackCallback;

import java.util.List;

class PlayStateListener implements PlaybackCallback {
    final MusicPlayListManager manager;
    final List musicList;
    /**
     * Time in ms of the last handled stop code; it starts at 0, so the first stop code always
     * passes the one-second check.
     */
    long lastCheckTime;
    final MusicInfo musicInfo;
    final int index;

    PlayStateListener(MusicPlayListManager manager, MusicInfo musicInfo, List musicList, int index) {
        this.manager = manager;
        this.musicInfo = musicInfo;
        this.musicList = musicList;
        this.index = index;
    }

    @Override
    public void onStart() {
        this.manager.handler.post(new ReadyTask(this));
    }

    @Override
    public void onError(int code) {
        // PlayErrorHandler and ErrorMessageRunnable report -1 or -2 through this method, so those
        // reports are also posted as a CompleteTask on the handler.
        this.manager.handler.post(new CompleteTask(this, code));
    }

    @Override
    public void onProgress(float progress, int position) {
        this.manager.handler.post(new SeekTask(this, position, progress));
    }

    @Override
    public void onSuccess(boolean isAudioFocus) {
        Logger.log("MusicPlayListManager", "onMusicPause() called with: isAudioFocus = [" + isAudioFocus + "]");
        // onSuccess posts PauseTask and onFinish posts ResumeTask, each carrying the audio-focus
        // flag unchanged.
        this.manager.handler.post(new PauseTask(this, isAudioFocus));
    }

    @Override
    public void onFinish(boolean isAudioFocus) {
        Logger.log("MusicPlayListManager", "onMusicResume() called with: isAudioFocus = [" + isAudioFocus + "]");
        this.manager.handler.post(new ResumeTask(this, isAudioFocus));
    }

    @Override
    public void onStop(int code) {
        // onStop, not onError, is the path into PlayErrorHandler's code routing.
        this.manager.handler.post(new PlayErrorHandler(this, code));
    }
}
