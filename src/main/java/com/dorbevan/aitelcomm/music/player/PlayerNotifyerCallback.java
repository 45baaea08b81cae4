package com.dorbevan.aitelcomm.music.player;

/**
 * Callbacks of the players (BasePlayer subclasses) to the PlayerManager.
 */
public interface PlayerNotifyerCallback {

    interface PlaybackListener {
        void onReset();

        void onStateChanged(int state);

        void onProgress(float percent, int totalTime);

        void onStatusChanged(boolean status);

        void setMuted(boolean muted);

        void setLoopCount(int count);

        /**
         * Older names, as QplayPlayer reports: completion, resume, pause and error.
         */
        default void onCompletion(int state) {
            onStateChanged(state);
        }

        default void onResume(boolean byFocus) {
            setMuted(byFocus);
        }

        default void onPause(boolean byFocus) {
            onStatusChanged(byFocus);
        }

        default void onError(int code) {
            setLoopCount(code);
        }
    }
}
