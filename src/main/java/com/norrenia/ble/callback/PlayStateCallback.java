/*
 * Callback contract for playback events: preparation, track changes, start, pause, stop, resume,
 * seek, mute, completion and state changes, plus errors carried as integer codes.
 */
package com.norrenia.ble.callback;

import android.os.Bundle;

public interface PlayStateCallback {

    void onPrepared();

    /**
     * Besides the track data in the Bundle, it passes a state string and a success flag.
     */
    void onTrackChanged(Bundle bundle, String state, boolean isSuccess);

    void onStart();

    void onPause();

    void onStop();

    void onResume();

    void onError(int code);

    void onSeek(int position);

    void onMuteChanged(boolean isMute);

    void onPreparing();

    void onComplete(boolean byUser);

    void onStateChanged(int state);

}
