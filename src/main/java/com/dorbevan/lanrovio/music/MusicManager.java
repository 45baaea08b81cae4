package com.dorbevan.lanrovio.music;

import android.content.Context;

/**
 * The player helpers of the music pages under the names they use (MusicManager.X); the classes are
 * in lanrovio.music.player.
 */
public class MusicManager {

    public static class PlaybackManager extends com.dorbevan.lanrovio.music.player.PlaybackManager {
    }

    public interface PlayerCallback extends com.dorbevan.lanrovio.music.player.PlayerCallback {
    }

    public static class PrefetchScrollListener extends com.dorbevan.lanrovio.music.player.PrefetchScrollListener {
        public PrefetchScrollListener(Context context, Object target) {
            super(context, target);
        }
    }
}
