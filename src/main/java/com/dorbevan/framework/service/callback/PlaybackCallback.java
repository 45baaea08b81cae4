package com.dorbevan.framework.service.callback;

/**
 * Playback Callback
 */
public interface PlaybackCallback {
    /**
     * Music Playback start
     */
    void onStart();

    /**
     * Music Playback success
     */
    void onSuccess(boolean success);

    /**
     * Music Playback process
     *
     * @param percentage play process of the music
     * @param millisecond currentPlayMillis of the music
     */
    void onProgress(float percentage, int millisecond);

    /**
     * Music Playback error
     *
     * @param errCode error code of the playback
     */
    void onError(int errCode);

    /**
     * Music Playback finish
     */
    void onFinish(boolean success);

    /**
     * 当前播放停止
     */
    void onStop(int reason);
}
