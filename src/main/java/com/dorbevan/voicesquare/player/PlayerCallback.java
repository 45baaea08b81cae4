/*
 * Listener contract for playback events; each method reports one event about a played URL.
 */
package com.dorbevan.voicesquare.player;

public interface PlayerCallback {
    /**
     * 播放完成
     */
    void onFinished();

    /**
     * 准备完成
     */
    void onReady();

    /**
     * 被停止
     */
    void onStop(String url);

    /**
     * 播放出错
     */
    void onError(int what);
}
