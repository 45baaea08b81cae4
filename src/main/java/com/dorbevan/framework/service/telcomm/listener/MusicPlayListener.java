/*
 * Receives playback events: readiness, completion with an error code, pause and resume flagged as
 * user-initiated or not, and progress as a float percent together with the total length in
 * seconds.
 */
package com.dorbevan.framework.service.telcomm.listener;

public interface MusicPlayListener {
    void onReady();

    void onComplete(int errorCode);

    void onMusicPause(boolean userManual);

    void onMusicResume(boolean userManual);

    void onProgressStr(float percent, int allTimeInSeconds);
}
