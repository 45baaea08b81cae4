/*
 * Abstract base for the music players: the constructor creates a Timer and keeps the context, play
 * and prepare only store the listener in notifier for subclasses to report through, isPlaying
 * answers false and release does nothing unless overridden, and volume, stop and every pause or
 * resume variant are left to subclasses.
 */
package com.dorbevan.aitelcomm.music.player;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.Timer;

public abstract class BasePlayer {
    protected PlayerNotifyerCallback.PlaybackListener notifier;
    protected Timer timer;
    protected Context context;

    public BasePlayer(Context c) {
        timer = new Timer();
        Logger.debug("BasePlayer", "context == null ? " + (c == null));
        this.context = c;
        // A null context is only logged above, and this dereference then throws
        // NullPointerException.
        this.context.getMainLooper();
    }

    public void play(MusicInfo info, boolean needing, PlayerNotifyerCallback.PlaybackListener listener) {
        notifier = listener;
    }

    public void prepare(MusicInfo info, boolean needing, PlayerNotifyerCallback.PlaybackListener listener) {
        notifier = listener;
    }

    public abstract void setVolume(float v1, float v2);

    public boolean isPlaying() {
        return false;
    }

    public abstract void stop();

    public void release() {
    }

    public abstract boolean pause();

    public abstract boolean resume();

    public abstract boolean resumeByAudioFocus();

    public abstract boolean pauseByAudioFocus();

}
