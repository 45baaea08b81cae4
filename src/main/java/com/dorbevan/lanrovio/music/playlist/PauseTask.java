/*
 * Applies a pause event to the shared manager. It clears playing, stores flag as
 * pausedByAudioFocus, then publishes the pause status and the current play state, in that order.
 */
package com.dorbevan.lanrovio.music.playlist;

class PauseTask implements Runnable {
    final PlayStateListener listener;
    final boolean flag;

    PauseTask(PlayStateListener listener, boolean flag) {
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public void run() {
        listener.manager.playing = false;
        listener.manager.pausedByAudioFocus = flag;
        // 发布暂停状态
        listener.manager.notifyPauseStatus(flag);
        listener.manager.notifyPlayState(listener.manager.getCurrentMusic());
    }
}
