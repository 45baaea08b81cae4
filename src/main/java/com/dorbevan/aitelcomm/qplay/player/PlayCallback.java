/*
 * Listener for playback events; the service reports start, stop, a finish code and progress
 * through it.
 */
package com.dorbevan.aitelcomm.qplay.player;

public interface PlayCallback {
    void onStart();
    void onStop();
    void onStatus(int status);
    void onFinish(int value);
    void onProgress(int current, int total);
    void onSongChanged(String songId);
    void onStateChanged(boolean isInit, boolean playing, int errorCode);
}
