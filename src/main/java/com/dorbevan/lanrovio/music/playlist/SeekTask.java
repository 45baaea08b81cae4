/*
 * Applies a progress update. It stores progress, derives currentDuration as progress times ratio
 * truncated to an int (for example, 1000 × 2.5 = 2500), then saves both values.
 */
package com.dorbevan.lanrovio.music.playlist;

class SeekTask implements Runnable {
    final PlayStateListener listener;
    final int progress;
    final float ratio;

    SeekTask(PlayStateListener listener, int progress, float ratio) {
        this.listener = listener;
        this.progress = progress;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        listener.manager.currentProgress = progress;
        listener.manager.currentDuration = (int) (progress * ratio);
        // 保存播放进度
        listener.manager.savePlayProgress(listener.manager.currentDuration, progress);
    }
}
