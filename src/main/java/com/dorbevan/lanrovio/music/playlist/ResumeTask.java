/*
 * Applies a resume event. It clears pausedByAudioFocus, sets playing, sends a heartbeat report
 * carrying flag, then publishes the current play state.
 */
package com.dorbevan.lanrovio.music.playlist;

class ResumeTask implements Runnable {
    final PlayStateListener listener;
    final boolean flag;

    ResumeTask(PlayStateListener listener, boolean flag) {
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public void run() {
        listener.manager.pausedByAudioFocus = false;
        listener.manager.playing = true;
        listener.manager.sendReportHeartbeat(flag);
        // 发布播放状态
        listener.manager.notifyPlayState(listener.manager.getCurrentMusic());
    }
}
