/*
 * Plays one track at a time through an Android MediaPlayer and reports state, progress and errors
 * to the notifier inherited from BasePlayer. play() hands the URL to the inner MediaPlayerWrapper.
 * The wrapper prepares content URIs synchronously and other URLs asynchronously, then starts
 * playback and may seek to a saved break point. The playing, paused and stopped flags are shared
 * by the public controls, the wrapper's callbacks, a once-per-second ProgressTask and the
 * audio-focus listener. Focus loss pauses, ducking lowers the volume at once, and focus gain
 * resumes and fades the volume back. release() cancels the timer, stops and frees the player, then
 * stops the media proxy.
 */
package com.dorbevan.aitelcomm.music.player;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.player.PlayerNotifyerCallback.PlaybackListener;
import com.dorbevan.aitelcomm.music.proxy.MediaProxyServer;
import com.dorbevan.aitelcomm.music.proxy.PlaybackPositions;

import java.io.IOException;
import java.util.TimerTask;

public class MediaPlayerExt extends BasePlayer {
    private MediaProxyServer proxyServer;
    private MediaPlayerWrapper playerWrapper;
    /**
     * Set by onError and read by errorRunnable. It decides whether the delayed error handler still
     * reports a stop.
     */
    private boolean pendingError;
    private AudioManager audioManager;
    private Handler mainHandler;
    private MusicInfo currentMusic;
    /**
     * When true, playback seeks to the saved break point on prepare, and ProgressTask keeps saving
     * a new one.
     */
    private boolean continueLastPlay;
    private int duration;
    /**
     * playing, paused and stopped are written both from the wrapper's callbacks and from the
     * public controls. ProgressTask reads them on the timer thread to decide whether to report
     * progress.
     */
    private boolean playing;
    private boolean paused;
    private boolean stopped;
    private ProgressTask progressTask;
    private final boolean focusLost;
    /**
     * Set by pause() and cleared by play() and resume(). While set, both focus-driven resume paths
     * refuse to restart playback.
     */
    private boolean pausedByUser;
    /**
     * Set by pauseByAudioFocus() and cleared by resumeByAudioFocus(). While set, an inner focus
     * gain cannot resume playback.
     */
    private boolean pausedByAudioFocus;
    private Runnable errorRunnable;
    AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean lowVolume;
    /**
     * Last volume applied through applyVolume. VolumeFadeTimer computes its step size from this
     * value.
     */
    private float volume;
    private VolumeFadeTimer volumeFader;
    /**
     * Playback position in ms at the last saved break point, or at the seek point after prepare.
     * ProgressTask saves again only once playback is 5000 ms past it.
     */
    private int lastPlayPosition;

    public MediaPlayerExt(Context context) {
        super(context);
        this.progressTask = new ProgressTask();
        this.focusLost = false;
        this.pausedByUser = false;
        this.pausedByAudioFocus = false;
        // Runs 5 s after onError. If no new play() or onPrepared has removed it, it marks playback
        // stopped and reports state 0. Playback that is already stopped is not reported again.
        this.errorRunnable = new Runnable() {
            @Override
            public void run() {
                if (MediaPlayerExt.this.pendingError && MediaPlayerExt.this.notifier != null) {
                    Logger.info("MediaPlayerExt", "onErrorCompletion, mPlayerNotifyer=" + MediaPlayerExt.this.notifier + " ,mIsStoped:" + MediaPlayerExt.this.stopped , LogLevel.RELEASE);
                    if (!MediaPlayerExt.this.stopped) {
                        MediaPlayerExt.this.playing = false;
                        MediaPlayerExt.this.stopped = true;
                        MediaPlayerExt.this.notifier.onStateChanged(0);
                    }

                }
            }
        };
        // Maps the standard focus codes to actions: -1 and -2 (loss, transient loss) pause without
        // setting pausedByAudioFocus, -3 (may duck) lowers the volume, and 1 (gain) may resume.
        // The previous code is kept so a gain can undo what the last loss did.
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            private int lastFocusChange;
            // When false, the -2 branch in onFocusRegained skips its resume and resets this to
            // true. This stops a gain after a -1 loss from resuming twice through the
            // fall-through.
            private boolean skipResume = true;

            @Override
            public void onAudioFocusChange(int focusChange) {

                Logger.debug("MediaPlayerExt", "onAudioFocusChange>>>" + focusChange);
                if (focusChange == -2) {
                    MediaPlayerExt.this.pauseByAudioInnerFocus();
                    Logger.debug("MediaPlayerExt", "pauseByAudioFocus AudioFocus loss transient");
                } else if (focusChange == -1) {
                    Logger.debug("MediaPlayerExt", "pauseByAudioFocus AudioFocus loss");
                    MediaPlayerExt.this.pauseByAudioInnerFocus();
                } else if (focusChange == -3) {
                    Logger.debug("MediaPlayerExt", "setLowVolume true AudioFocus duck");
                    MediaPlayerExt.this.setLowVolume(true);
                } else if (focusChange == 1) {
                    Logger.debug("MediaPlayerExt", "setLowVolume false AudioFocus gain");
                    this.onFocusRegained();
                }

                // Recorded after handling, so onFocusRegained still sees the change that came
                // before this gain.
                this.lastFocusChange = focusChange;
            }

            // Trace: a gain after -3 only restores the volume. After -2, skipResume is true, so it
            // resumes and restores. After -1, it resumes, sets skipResume false, falls into -2,
            // skips the second resume, resets the flag and restores the volume. Any other previous
            // code, such as a repeated gain or the initial 0, returns without touching the volume.
            private void onFocusRegained() {
                switch(this.lastFocusChange) {
                    case -3:
                        break;
                    case -1:
                        MediaPlayerExt.this.resumeByAudioInnerFocus();
                        this.skipResume = false;
                        // fall through
                    case -2:
                        if (this.skipResume) {
                            MediaPlayerExt.this.resumeByAudioInnerFocus();
                        } else {
                            this.skipResume = true;
                        }
                        break;
                    default:
                        return;
                }

                MediaPlayerExt.this.setLowVolume(false);
            }
        };
        this.volume = 0.7F;
        this.lastPlayPosition = 0;
        // The handler is bound to the main looper, so errorRunnable and the posted volume restore
        // run on the main thread whatever thread calls in.
        Looper mainLooper = this.context.getMainLooper();
        this.mainHandler = new Handler(mainLooper);
        this.playerWrapper = new MediaPlayerWrapper();
        this.proxyServer = new MediaProxyServer(this.context);
        this.proxyServer.init();
        this.startProxy();
        this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested at construction and again on each play or resume, all with the same
        // listener.
        int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Logger.debug("MediaPlayerExt", "add AudioFocus listener,result is sucess:" + (result == 1));

        try {
            // ProgressTask runs right away and then every 1000 ms until release() cancels the
            // timer.
            this.timer.schedule(this.progressTask, 0L, 1000L);
            this.playing = this.playerWrapper.isPlaying();
        } catch (Exception e) {
            Logger.error("mediaPlayer", "error", e, LogLevel.RELEASE);
        }

        // Applies the starting level of 0.7, which is also the level that ducking restores.
        this.setVolume(this.volume, 0);
    }

    /**
     * This overload with an int second argument is the one applyVolume reaches, because it passes
     * the literal 0. It forwards to PlayerManager and does not touch the MediaPlayer directly.
     */
    public void setVolume(final float volume, int mute) {
        PlayerManager.getInstance().setVolume(volume, mute);
    }

    private boolean hasVolumeFader() {
        return this.volumeFader != null;
    }

    /**
     * Nulls the field after cancelling, so hasVolumeFader reports false and the next fade starts
     * fresh.
     */
    private void cancelVolumeFader() {
        if (this.hasVolumeFader()) {
            this.volumeFader.cancel();
            this.volumeFader = null;
        }

    }

    /**
     * With fade true, the volume moves gradually through VolumeFadeTimer. Otherwise any running
     * fade is cancelled first, so it cannot overwrite the level set here on a later tick.
     */
    private void adjustVolume(float volume, boolean fade) {
        Logger.info("MediaPlayerExt", "adjustVolume(), volume:" + volume);
        if (fade) {
            this.fadeVolume(volume);
        } else {
            this.cancelVolumeFader();
            this.applyVolume(volume);
        }

    }

    private void fadeVolume(float volume) {
        this.cancelVolumeFader();
        this.volumeFader = new VolumeFadeTimer(volume);
        this.volumeFader.start();
    }

    /**
     * Storing the value before forwarding it matters: VolumeFadeTimer reads this.volume both to
     * size its steps and for each tick's increment.
     */
    private void applyVolume(float volume) {
        this.volume = volume;
        this.setVolume(this.volume, 0);
    }

    private void setLowVolumeState(boolean low) {
        this.lowVolume = low;
    }

    private boolean isLowVolume() {
        return this.lowVolume;
    }

    public void setLowVolume(boolean low) {
        Logger.info("MediaPlayerExt", "setLowVolume low:" + low + " ,mCurrentLowVol:" + this.lowVolume + ",mPause:" + this.paused);

        // A duck request while paused is ignored and lowVolume stays as it was, so a later restore
        // from a non-low state does nothing.
        if (this.paused && low) {
            return;
        }
        // ducking drops the volume at once, restoring it fades back in
        if (low && !this.isLowVolume()) {
            this.adjustVolume(0.3F, false);
        } else if (!low && this.isLowVolume()) {
            this.adjustVolume(0.7F, true);
        }

        // The state is updated only after adjustVolume. The comparisons above therefore see the
        // previous state, and repeated calls with the same value cause no extra volume changes.
        this.setLowVolumeState(low);
    }

    @Override
    public void setVolume(float left, float right) {
        // left is the level, capped at [0, 0.7]. right acts as a balance in [-0.7, 0.7].
        left = this.clamp(left, 0.0F, 0.7F);
        right = this.clamp(right, -0.7F, 0.7F);
        float l;
        float r;
        // Example: left 0.5 with right 0.2 gives l = (0.7 - 0.2) * 0.5 = 0.25 and r = 0.5. Right
        // -0.2 mirrors this to l = 0.5, r = 0.25. A balance of 0 sends 0.5 to both channels.
        if (right > 0.0F) {
            l = (0.7F - right) * left;
            r = left;
        } else if (right < 0.0F) {
            l = left;
            r = (0.7F + right) * left;
        } else {
            l = left;
            r = left;
        }

        Logger.debug("MediaPlayerExt", "volume of media player set to :left-" + l + "~right-" + r);
        // playerWrapper is null after release(), so volume calls made after release have no
        // effect.
        if (this.playerWrapper != null) {
            this.playerWrapper.setVolume(l, r);
        }
    }

    @Override
    public void play(MusicInfo musicinfo, boolean continueLastPlay, PlaybackListener callback) {
        super.play(musicinfo, continueLastPlay, callback);
        this.pausedByUser = false;
        int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Logger.debug("MediaPlayerExt", "resume add Audio foces listener,result is suc" + (result == 1));
        Logger.info("MediaPlayerExt", "play(), musicinfo:" + musicinfo + " , continueLastPlay:" + continueLastPlay + " ,mPlayerNotifyer:" + callback, LogLevel.RELEASE);
        String path = musicinfo.getMusicUrl();

        try {
            // Resets the break-point baseline. onPrepared later replaces it with the seek point
            // when continuing.
            this.lastPlayPosition = 0;
            this.currentMusic = musicinfo;
            this.continueLastPlay = continueLastPlay;
            // Cancels any error report still pending from the previous track, so it cannot stop
            // the new one.
            this.mainHandler.removeCallbacks(this.errorRunnable);
            this.playing = false;
            Logger.info("MediaPlayerExt", "play url: " + path, LogLevel.RELEASE);
            // An empty URL reports state -100 and marks playback stopped without touching the
            // MediaPlayer.
            if (TextUtils.isEmpty(path)) {
                if (this.notifier != null) {
                    this.notifier.onStateChanged(-100);
                }

                this.stopped = true;
            } else {
                if (path != null && path.startsWith("content://")) {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicinfo.getMusicId());
                    Logger.debug("MediaPlayerExt", "URI local:" + uri, LogLevel.RELEASE);
                    this.playerWrapper.setDataSource(uri.toString());
                } else {
                    Logger.debug("MediaPlayerExt", "URL cloud:" + path, LogLevel.RELEASE);
                    boolean newpath = this.continueLastPlay;
                    this.playerWrapper.setDataSource(path);
                }

                this.stopped = false;
            }

            // The volume restore is posted to the main looper, so any VolumeFadeTimer it creates
            // is built on the main thread.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaPlayerExt.this.setLowVolume(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("MediaPlayerExt", "playSource Exception url:" + path, e, LogLevel.RELEASE);
        }

    }

    private void startProxy() {
        if (this.proxyServer != null) {
            this.proxyServer.start();
            Logger.debug("MediaPlayerExt", "startProxy", LogLevel.RELEASE);
        }

    }

    /**
     * Nulls the server after stopping it, so a second call, such as a repeated release(), does
     * nothing.
     */
    private void stopProxy() {
        if (this.proxyServer != null) {
            this.proxyServer.stop();
            this.proxyServer = null;
            Logger.debug("MediaPlayerExt", "stopProxy", LogLevel.RELEASE);
        }

    }

    @Override
    public boolean resume() {
        this.pausedByUser = false;
        Logger.info("MediaPlayerExt", "resume() isPauseByUser:" + this.pausedByUser, LogLevel.RELEASE);
        // Only a paused player can resume. After stop() or a finished track, paused is false and
        // this returns false.
        if (this.playerWrapper != null && this.paused) {
            int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            Logger.debug("MediaPlayerExt", "resume add AudioFocus listener,result is sucess:" + (result == 1));
            this.playerWrapper.start();
            if (this.notifier != null) {
                this.notifier.setMuted(false);
            }

            this.paused = false;
            this.setLowVolume(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean resumeByAudioFocus() {
        Logger.info("MediaPlayerExt", "resumeByAudioFocus() isPauseByUser:" + this.pausedByUser + ",mPause:" + this.paused, LogLevel.RELEASE);
        this.pausedByAudioFocus = false;
        // A user pause takes precedence over focus: the resume is refused, but pausedByAudioFocus
        // has already been cleared above.
        if (this.pausedByUser) {
            Logger.info("MediaPlayerExt", "mIsPauseByUser is true ======resume music failed ");
            return false;
        } else if (this.playerWrapper != null && this.paused && !this.stopped) {
            int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            Logger.debug("MediaPlayerExt", "resume add AudioFocus listener,result is sucess:" + (result == 1));
            this.playerWrapper.start();
            if (this.notifier != null) {
                this.notifier.setMuted(true);
            }

            this.paused = false;
            this.setLowVolume(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean pause() {
        this.pausedByUser = true;
        Logger.info("MediaPlayerExt", "pause() isPauseByUser:" + this.pausedByUser, LogLevel.RELEASE);
        if (this.playerWrapper != null && this.playerWrapper.isPlaying()) {
            this.playerWrapper.pause();
            if (this.notifier != null) {
                this.notifier.onStatusChanged(false);
            }

            this.paused = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean pauseByAudioFocus() {
        this.pausedByAudioFocus = true;
        if (this.playerWrapper != null && this.playerWrapper.isPlaying()) {
            Logger.info("MediaPlayerExt", "pauseByAudioFocus()", LogLevel.RELEASE);
            this.playerWrapper.pause();
            if (this.notifier != null) {
                this.notifier.onStatusChanged(true);
            }

            this.paused = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pause used by the focus listener. It does not set pausedByAudioFocus, so
     * resumeByAudioInnerFocus can later undo it.
     */
    public boolean pauseByAudioInnerFocus() {
        if (this.playerWrapper != null && this.playerWrapper.isPlaying()) {
            Logger.info("MediaPlayerExt", "pauseByAudioInnerFocus()", LogLevel.RELEASE);
            this.playerWrapper.pause();
            if (this.notifier != null) {
                this.notifier.onStatusChanged(true);
            }

            this.paused = true;
            return true;
        } else {
            return false;
        }
    }

    public boolean resumeByAudioInnerFocus() {
        Logger.info("MediaPlayerExt", "resumeByAudioInnerFocus() isPauseByUser:" + this.pausedByUser + ",mPause:" + this.paused, LogLevel.RELEASE);
        // Resumes only when neither the user nor an external pauseByAudioFocus caused the pause,
        // so a focus gain never overrides those explicit pauses.
        if(!this.pausedByUser && !this.pausedByAudioFocus){
            if (this.playerWrapper != null && this.paused && !this.stopped) {
                int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                Logger.debug("MediaPlayerExt", "resume add AudioFocus listener,result is sucess:" + (result == 1));
                this.playerWrapper.start();
                if (this.notifier != null) {
                    this.notifier.setMuted(true);
                }

                this.paused = false;
                this.setLowVolume(false);
                return true;
            } else {
                return false;
            }
        }else{
            Logger.info("MediaPlayerExt", "mIsPauseByUser is true ======resume music failed ");
            return false;
        }
    }

    @Override
    public void stop() {
        // Focus is abandoned on every call, even when playback is already stopped.
        if (this.focusListener != null) {
            this.audioManager.abandonAudioFocus(this.focusListener);
        }

        if (this.playerWrapper != null && !this.stopped) {
            Logger.info("MediaPlayerExt", "stop()", LogLevel.RELEASE);
            this.playing = false;
            this.stopped = true;
            this.playerWrapper.stop();
        }

    }

    @Override
    public void release() {
        Logger.info("MediaPlayerExt", "release()", LogLevel.RELEASE);
        // The timer is cancelled first so ProgressTask stops before the wrapper is released and
        // nulled. ProgressTask also checks for a null wrapper in case a run is already under way.
        this.timer.cancel();
        this.stop();
        if (this.playerWrapper != null) {
            this.playerWrapper.release();
            this.playerWrapper = null;
        }

        this.stopProxy();
    }

    private SharedPreferences getPreferences() {
        // Break points are stored in a private preferences file. Each key comes from
        // PlaybackPositions.getPositionKey for the track URL, and each value is a position in ms.
        return this.context.getSharedPreferences("audioPlayBreakPoint", Context.MODE_PRIVATE);
    }

    private int getLastPlayPosition(String path) {
        // Returns 0 for a track with no saved entry, so continuing starts at the beginning.
        return this.getPreferences().getInt(path, 0);
    }

    private void saveLastPlayPosition(String path, int position) {
        Logger.debug("MediaPlayerExt", "saveLastPlayPosition, key:" + path + " ,position:" + position, LogLevel.RELEASE);
        // commit() writes synchronously, and the call runs on whatever thread invoked it,
        // including the timer thread.
        this.getPreferences().edit().putInt(path, position).commit();
    }

    private float clamp(float v, float min, float max) {
        // Example: clamp(0.9, 0, 0.7) returns 0.7, clamp(-1, -0.7, 0.7) returns -0.7, and values
        // inside the range pass through unchanged.
        return v > max ? max : (v < min ? min : v);
    }

    /**
     * Owns the single MediaPlayer and sets its listeners. prepared gates position reads,
     * asyncPreparing marks a prepareAsync in progress, and retried limits the
     * IllegalStateException recovery to one attempt.
     */
    private final class MediaPlayerWrapper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private MediaPlayer player = new MediaPlayer();
        private boolean started = false;
        boolean prepared = false;
        boolean asyncPreparing = false;
        boolean retried = false;
        private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.info("MediaPlayerExt", "onPrepared(), start to play， is stoped:" + MediaPlayerExt.this.stopped + " , mPlayerNotifyer:" + MediaPlayerExt.this.notifier, LogLevel.RELEASE);
                // A successful prepare cancels any error report still pending.
                MediaPlayerExt.this.mainHandler.removeCallbacks(MediaPlayerExt.this.errorRunnable);
                // If stop() ran while preparing, the prepared player is left idle and nothing is
                // reported.
                if (!MediaPlayerExt.this.stopped) {
                    prepared = true;
                    mp.setOnCompletionListener(MediaPlayerWrapper.this);
                    int lastPoint = 0;
                    if (MediaPlayerExt.this.continueLastPlay) {
                        lastPoint = MediaPlayerExt.this.getLastPlayPosition(PlaybackPositions.getPositionKey(MediaPlayerExt.this.context, MediaPlayerExt.this.currentMusic.getMusicUrl()));
                        // The seek happens before start(), so playback begins at the saved point.
                        MediaPlayerExt.this.playerWrapper.seekTo(lastPoint);
                    }

                    MediaPlayerExt.this.lastPlayPosition = lastPoint;
                    MediaPlayerWrapper.this.start();
                    if (MediaPlayerExt.this.notifier != null) {
                        MediaPlayerExt.this.notifier.onReset();
                    }

                    Logger.info("MediaPlayerExt", "onPrepared(), lastPoint:" + lastPoint + " , mPlayerNotifyer:" + MediaPlayerExt.this.notifier, LogLevel.RELEASE);
                }

            }
        };
        private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Logger.debug("MediaPlayerExt", "onBufferingUpdate " + percent, LogLevel.RELEASE);
            }
        };

        public void setDataSource(String path) {
            this.started = this.setDataSourceImpl(this.player, path);
        }

        /**
         * Resets the player before each new source. Content URIs are prepared synchronously and
         * start at once. Other paths use prepareAsync, and preparedListener starts them. On
         * success, the error and buffering listeners are attached.
         */
        private boolean setDataSourceImpl(MediaPlayer player, String path) {
            this.asyncPreparing = false;
            this.prepared = false;

            try {
                player.reset();
                player.setAudioStreamType(3);
                if (path.startsWith("content://")) {
                    player.setOnPreparedListener(this.preparedListener);
                    player.setDataSource(MediaPlayerExt.this.context, Uri.parse(path));
                    player.setOnCompletionListener(this);
                    player.prepare();
                    this.prepared = true;
                    if (MediaPlayerExt.this.notifier != null) {
                        MediaPlayerExt.this.notifier.onReset();
                    }

                    this.start();
                } else {
                    player.setDataSource(path);
                    player.setOnPreparedListener(this.preparedListener);
                    player.prepareAsync();
                    this.asyncPreparing = true;
                }

                // A successful attempt clears the retry flag, so the next source may retry again.
                if (this.retried) {
                    this.retried = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (MediaPlayerExt.this.notifier != null) {
                    MediaPlayerExt.this.notifier.onStateChanged(-50);
                }

                Logger.error("MediaPlayerExt", "setDataSourceImpl IOException, ", e, LogLevel.RELEASE);
                return false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                if (MediaPlayerExt.this.notifier != null) {
                    MediaPlayerExt.this.notifier.onStateChanged(-50);
                }

                Logger.error("MediaPlayerExt", "setDataSourceImpl IllegalArgumentException, ", e, LogLevel.RELEASE);
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // On the first IllegalStateException, the player is released and replaced by a new
                // MediaPlayer, and the whole setup is tried once more. retried makes a second
                // failure report -50 and reset the flag instead of recursing again.
                if (!this.retried) {
                    // retry once with a fresh MediaPlayer
                    Logger.error("MediaPlayerExt", "setDataSourceImpl invoke IllegalState, ", e, LogLevel.RELEASE);
                    this.player.release();
                    this.player = null;
                    this.player = new MediaPlayer();
                    this.retried = true;
                    this.setDataSourceImpl(this.player, path);
                } else {
                    if (MediaPlayerExt.this.notifier != null) {
                        MediaPlayerExt.this.notifier.onStateChanged(-50);
                    }

                    Logger.error("MediaPlayerExt", "setDataSourceImpl invoke IllegalState ,and try set again failed, ", e, LogLevel.RELEASE);
                    this.retried = false;
                    return false;
                }
            }

            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this.bufferingListener);
            return true;
        }

        public void stop() {
            try {
                this.player.reset();
                this.player.stop();
                Logger.debug("MediaPlayerExt", "stop", LogLevel.RELEASE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Logger.error("MediaPlayerExt", "stop Exception", e, LogLevel.RELEASE);
            }

            // Clearing prepared makes getCurrentPosition return -1 until a new source is prepared.
            this.started = false;
            this.prepared = false;
        }

        public void release() {
            this.player.release();
            Logger.debug("MediaPlayerExt", "release", LogLevel.RELEASE);
        }

        public void pause() {
            this.player.pause();
            Logger.debug("MediaPlayerExt", "pause", LogLevel.RELEASE);
        }

        /**
         * Updates the outer playing, stopped and paused flags and caches the duration right after
         * starting. Both the synchronous and the asynchronous prepare paths go through here.
         */
        public void start() {
            Logger.debug("MediaPlayerExt", "start, ContinueLastPlay:" + MediaPlayerExt.this.continueLastPlay);
            this.player.start();
            MediaPlayerExt.this.playing = true;
            MediaPlayerExt.this.stopped = false;
            MediaPlayerExt.this.paused = false;
            MediaPlayerExt.this.duration = MediaPlayerExt.this.playerWrapper.getDuration();
            Logger.debug("MediaPlayerExt", "start, duration:" + MediaPlayerExt.this.duration, LogLevel.RELEASE);
        }

        public boolean isPlaying() {
            return this.player.isPlaying();
        }

        /**
         * Returns -1 before prepare or if the player throws. ProgressTask and onCompletion treat
         * any value of 0 or less as no position.
         */
        public int getCurrentPosition() {
            if (this.prepared) {
                try {
                    return this.player.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return -1;
        }

        public void seekTo(int msec) {
            this.player.seekTo(msec);
            Logger.debug("MediaPlayerExt", "seekTo, msec：" + msec, LogLevel.RELEASE);
        }

        public int getDuration() {
            return this.player.getDuration();
        }

        public void setVolume(float left, float right) {
            try {
                this.player.setVolume(left, right);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The report is delayed 5 s, and each new error restarts the delay. Returning true marks
         * the error as handled, so MediaPlayer does not also call onCompletion.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.warn("MediaPlayerExt", "onError(MediaPlayer mp, int what, int extra) is what=" + what + " ;extra=" + extra + " ,mIsStoped:" + MediaPlayerExt.this.stopped, LogLevel.RELEASE);
            if (!MediaPlayerExt.this.stopped) {
                MediaPlayerExt.this.pendingError = true;
                MediaPlayerExt.this.mainHandler.removeCallbacks(MediaPlayerExt.this.errorRunnable);
                MediaPlayerExt.this.mainHandler.postDelayed(MediaPlayerExt.this.errorRunnable, 5000L);
            }

            return true;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.info("MediaPlayerExt", "onCompletion, mIsStoped:" + MediaPlayerExt.this.stopped, LogLevel.RELEASE);
            if (!MediaPlayerExt.this.stopped) {
                MediaPlayerExt.this.playing = false;
                MediaPlayerExt.this.stopped = true;
                // At the end of a track, the saved break point is reset to 0, so continuing the
                // same URL starts from the beginning.
                if (this.getCurrentPosition() > 0) {
                    MediaPlayerExt.this.saveLastPlayPosition(PlaybackPositions.getPositionKey(MediaPlayerExt.this.context, MediaPlayerExt.this.currentMusic.getMusicUrl()), 0);
                }

                if (MediaPlayerExt.this.notifier != null) {
                    // The current position is reported as the state value, or -1 if the player can
                    // no longer give one.
                    MediaPlayerExt.this.notifier.onStateChanged(this.getCurrentPosition());
                }
            }

        }
    }

    /**
     * Moves this.volume toward the target in about 200 ms ticks over 1.2 s. Example: from 0.3 to
     * 0.7, each step is 0.4 / 6 ≈ 0.067. onFinish sets the exact target whatever number of ticks
     * actually ran.
     */
    private class VolumeFadeTimer extends CountDownTimer {
        private int steps;
        private float stepVolume;
        private float targetVolume;

        public VolumeFadeTimer(float volume) {
            super(1200L, 200L);
            this.targetVolume = volume;
            this.steps = 6;
            // The step is fixed when the fader is built. Each tick adds it to the current volume
            // rather than computing an absolute level.
            this.stepVolume = (volume - MediaPlayerExt.this.volume) / (float)this.steps;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            float newVolume = MediaPlayerExt.this.volume + this.stepVolume;
            MediaPlayerExt.this.applyVolume(newVolume);
        }

        @Override
        public void onFinish() {
            MediaPlayerExt.this.applyVolume(this.targetVolume);
            // Clearing the field lets hasVolumeFader report false once the fade ends on its own.
            MediaPlayerExt.this.volumeFader = null;
        }
    }

    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // The wrapper is read once into a local, so a release() that nulls the field partway
            // through this run cannot cause a null dereference.
            final MediaPlayerWrapper wrapper = MediaPlayerExt.this.playerWrapper;
            if (wrapper == null) {
                return;
            }
            if (MediaPlayerExt.this.playing && !MediaPlayerExt.this.paused) {
                int duration;
                try {
                    // getDuration can throw if the player is in the wrong state. That tick is then
                    // skipped.
                    duration = wrapper.getDuration();
                } catch (IllegalStateException e) {
                    return;
                }
                int currentPostion = wrapper.getCurrentPosition();
                if (currentPostion > 0) {
                    MediaPlayerExt.this.currentMusic.setTotalTime(duration / 1000);
                    // Example: at position 30000 ms of a 120000 ms track, progress is 0.25 and the
                    // reported total is 120 s.
                    float progress = 1.0F * (float)currentPostion / (float)duration;
                    // save the break point every 5 seconds of playback
                    if (MediaPlayerExt.this.continueLastPlay && currentPostion - MediaPlayerExt.this.lastPlayPosition >= 5000) {
                        MediaPlayerExt.this.lastPlayPosition = currentPostion;
                        MediaPlayerExt.this.saveLastPlayPosition(PlaybackPositions.getPositionKey(MediaPlayerExt.this.context, MediaPlayerExt.this.currentMusic.getMusicUrl()), currentPostion);
                    }

                    if (MediaPlayerExt.this.notifier != null) {
                        MediaPlayerExt.this.notifier.onProgress(progress, duration/1000);
                    }
                } else {
                    Logger.debug("MediaPlayerExt", "currentPosition:" + currentPostion + " < 0 ", LogLevel.RELEASE);
                }
            }
        }
    }
}
