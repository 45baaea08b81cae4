/*
 * Plays songs through the Qplay singleton and turns its callbacks into calls on the inherited
 * notifier, which are only made while notifyEnabled is true. play() starts a song at once when
 * Qplay reports it is connecting; otherwise it arms retryRunnable, which reports a completion
 * after five seconds. The playing, stopped and paused flags are shared by play, the pause and
 * resume variants, stop and playCallback, and each guards the others' actions. Volume goes through
 * setVolume, with ducking to a low level and a faded return to normal driven by FadeTimer, and the
 * focus listener chooses between ducking and pausing.
 */
package com.dorbevan.aitelcomm.music.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.qplay.Qplay;
import com.dorbevan.aitelcomm.qplay.player.PlayCallback;

public class QplayPlayer extends BasePlayer {
    /**
     * Always false, so ducking jumps straight to the low volume while restoring the normal volume
     * always fades.
     */
    private final boolean fadeEnabled = false;
    private Context appContext;
    private Handler handler;
    private AudioManager audioManager;

    private boolean playing;
    private boolean stopped;//是否停止播放
    private boolean pendingPlay;//是否正在等待播放
    private boolean paused;//是否为暂停
    private boolean lowVolume;

    /**
     * Mirrored into Qplay by every user pause and resume; a user pause blocks both focus-driven
     * resume paths.
     */
    private boolean pausedByUser = false;
    /**
     * Only pauseByAudioFocus and resumeByAudioFocus change this flag; the listener's inner pause
     * leaves it untouched.
     */
    private boolean pausedByFocus = false;
    public boolean notifyEnabled = false;

    private FadeTimer fadeTimer;
    /**
     * Holds the last duration given by onProgress and is reported as the completion value in
     * onStateChanged.
     */
    private int playDuration;
    /**
     * Mirrors the last volume sent to setVolume, so FadeTimer computes its step from whatever
     * level is in effect when a fade starts.
     */
    private float currentVolume;
    private static final long RETRY_GET_FOCUS_TIME = 5 * 1000;
    private static final long FADE_DURATION = 1200;
    private static final int STEP_NUM = 6;
    /**
     * 1200 / 6 gives a tick every 200 ms.
     */
    private static final long FADE_INTERVAL = FADE_DURATION / STEP_NUM;
    private static final float VOLUME_STEP = 0.05f;
    /**
     * 0.05 * 6, about 0.3, used while ducked.
     */
    private static final float DEFAULT_VOLUME_LOW = VOLUME_STEP * 6;
    /**
     * 0.05 * 14, about 0.7, the level set at startup and restored after ducking.
     */
    private static final float DEFAULT_VOLUME_NORMAL = VOLUME_STEP * 14;

    public QplayPlayer(Context context) {
        super(context);
        initQplay(context);
    }

    private void initQplay(Context context) {
        Logger.i("Qplayer", "initQplay");
        // The handler is bound to the main looper, so retryRunnable and the volume restore posted
        // by play() run on the main thread.
        appContext = context.getApplicationContext();
        Looper mainLooper = appContext.getMainLooper();
        handler = new Handler(mainLooper);
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // If Qplay throws while being queried, the error is logged and playing keeps its default
        // of false.
        try {
            playing = Qplay.getInstance().isPlaying();
        } catch (Exception e) {
            Logger.e("mediaPlayer", "error", e, LogLevel.RELEASE);
        }
        currentVolume = DEFAULT_VOLUME_NORMAL;
        setVolume(currentVolume, 0.0f);
    }

    @Override
    public void play(final MusicInfo musicinfo, boolean continueLastPlay, final PlayerNotifyerCallback.PlaybackListener playerNotifier) {
        super.play(musicinfo,continueLastPlay,playerNotifier);
        final String Tag = "Qplayer";
        Logger.i(Tag, "play");
        pausedByUser = false;
        Qplay.getInstance().setPauseByUser(false);
        Logger.i(Tag, "play(), musicinfo:" + musicinfo + " , continueLastPlay:" + continueLastPlay + " ,mPlayerNotifyer:" + playerNotifier, LogLevel.RELEASE);
        String songId = musicinfo.getMusicUrl();
        // Any retry still waiting from an earlier play() is cancelled first, so a stale timeout
        // cannot end the new song.
        try {
            retryCount = 0;
            if (retryRunnable != null) {
                handler.removeCallbacks(retryRunnable);
            }
            playing = false;
            Logger.i(Tag, "play songId: " + songId, LogLevel.RELEASE);
            // An empty URL is reported as completion code -100 and marks the player stopped
            // without reaching Qplay.
            if (TextUtils.isEmpty(songId)) {
                if (notifier != null && notifyEnabled) {
                    notifier.onCompletion(-100);
                }
                stopped = true;
            } else {
                Logger.i(Tag, "start playing");
                if (Qplay.getInstance().isConnecting()) {
                    Qplay.getInstance().play(songId, playCallback);
                    playing = true;
                    stopped = false;
                } else {
                    // When the player is already stopped and Qplay is not connecting, nothing is
                    // scheduled and no notification is sent, so the request is dropped.
                    if (!stopped) {
                        pendingPlay = true;
                        handler.removeCallbacks(retryRunnable);
                        handler.postDelayed(retryRunnable, RETRY_GET_FOCUS_TIME);
                    }
                }
            }
            // The restore is posted rather than called, so the fade back to normal volume always
            // starts from the main looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setLowVolume(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(Tag, "playSource Exception songId:" + songId, e, LogLevel.RELEASE);
        }
    }

    private int retryCount = 0;

    /**
     * It does not call play again: after the delay, if a play is still pending and the player has
     * not stopped, it marks it stopped and reports completion 0. Setting stopped makes it report
     * only once.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingPlay && notifier != null && notifyEnabled) {
                Logger.i("Qplayer", "onErrorCompletion, mPlayerNotifyer=" + notifier + " ,mIsStoped:" + stopped, LogLevel.RELEASE);
                if (!stopped) {
                    playing = false;
                    stopped = true;
                    notifier.onCompletion(0);
                }
            }
        }
    };


    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        private int lastFocusChange;
        private boolean resumeAllowed = true;

        @Override
        public void onAudioFocusChange(int focusChange) {
            final String Tag = "Qplayer";
            Logger.d(Tag, "onAudioFocusChange>>>" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    Logger.d(Tag, "pauseByAudioFocus AudioFocus loss");
                    pauseByAudioInnerFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pauseByAudioInnerFocus();
                    Logger.d(Tag, "pauseByAudioFocus AudioFocus loss transient");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Logger.d(Tag, "setLowVolume true AudioFocus duck");
                    setLowVolume(true);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    Logger.d(Tag, "setLowVolume false AudioFocus gain");
                    applyFocusChange();//重新得到焦点时，需要特殊处理
                    break;
                default:
                    break;
            }
            lastFocusChange = focusChange;
        }

        // Trace after LOSS then GAIN: resume is called once, resumeAllowed becomes false, the
        // fall-through resets it to true and restores volume. After LOSS_TRANSIENT then GAIN it
        // resumes through the if branch. Either way resume runs once, and any other prior value
        // does nothing.
        private void applyFocusChange() {
            switch (lastFocusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    setLowVolume(false);
                    return;
                case AudioManager.AUDIOFOCUS_LOSS:
                    resumeByAudioInnerFocus();
                    resumeAllowed = false;
                    // fall through
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (resumeAllowed) {
                        resumeByAudioInnerFocus();
                    } else {
                        resumeAllowed = true;
                    }
                    setLowVolume(false);
                    return;
            }
        }
    };

    /**
     * Splits the change into STEP_NUM equal steps. From 0.3 to 0.7 each step is about 0.0667.
     * onFinish then sets the exact target, so however many ticks ran, the volume ends on target.
     */
    private class FadeTimer extends CountDownTimer {
        private int steps;
        private float volumeStep;
        private float targetVolume;
        public FadeTimer(float targetVolume) {
            super(FADE_DURATION, FADE_INTERVAL);
            this.targetVolume = targetVolume;
            steps = STEP_NUM;
            volumeStep = (this.targetVolume - currentVolume) / steps;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            float vol = currentVolume + volumeStep;
            setCurrentVolume(vol);
        }

        @Override
        public void onFinish() {
            setCurrentVolume(targetVolume);
            // Clearing the field lets startFade and cancelFade know no fade is running.
            fadeTimer = null;
        }
    }

    private boolean hasFadeTimer() {
        return fadeTimer != null;
    }

    private void cancelFade() {
        if (hasFadeTimer()) {
            fadeTimer.cancel();
            fadeTimer = null;
        }
    }

    private void adjustVolume(float targetVolume, boolean fade) {
        Logger.i("Qplayer", "adjustVolume(), volume:" + targetVolume);
        if (fade) {
            startFade(targetVolume);
        } else {
            // A running fade is cancelled first, or its later ticks would overwrite the immediate
            // level.
            cancelFade();
            setCurrentVolume(targetVolume);
        }
    }

    private void startFade(float targetVolume) {
        cancelFade();
        fadeTimer = new FadeTimer(targetVolume);
        fadeTimer.start();
    }

    private void setCurrentVolume(float volume) {
        currentVolume = volume;
        setVolume(currentVolume, 0.0f);
    }

    private void setLowVolumeFlag(boolean low) {
        lowVolume = low;
    }

    private boolean isLowVolume() {
        return lowVolume;
    }

    public void setLowVolume(boolean low) {
        Logger.i("Qplayer", "setLowVolume low:" + low + " ,mCurrentLowVol:" + lowVolume + ",mPause:" + paused);
        // Ducking is ignored while paused, but a restore request still goes through.
        if (paused && low) {
            return;
        }
        if (low) {
            if (!isLowVolume()) {
                adjustVolume(DEFAULT_VOLUME_LOW, fadeEnabled);
            }
        } else {
            if (isLowVolume()) {
                adjustVolume(DEFAULT_VOLUME_NORMAL, true);
            }
        }
        // The flag records the requested state even when a fade is still moving toward it, so a
        // repeated request with the same value does not start a new fade.
        setLowVolumeFlag(low);
    }

    @Override
    public void setVolume(float left, float right) {
        Logger.i("Qplayer", "setupVolume() called with: volume = [" + left + "], pan = [" + right + "]");
        float leftVolume = clamp(left, 0.0f, 1.0f);
        float pan = clamp(right, -1.0f, 1.0f);
        float rightVolume;
        if (pan > 0.0f) {
            rightVolume = leftVolume;
            leftVolume = (1.0f - pan) * leftVolume;
        } else if (pan < 0.0f) {
            rightVolume = (pan + 1.0f) * leftVolume;
        } else {
            rightVolume = leftVolume;
        }
        Logger.d("Qplayer", "volume of media player set to :left-" + leftVolume + "~right-" + rightVolume);
        Qplay.getInstance().setVolume(leftVolume);
    }

    @Override
    public boolean resume() {
        pausedByUser = false;
        Qplay.getInstance().setPauseByUser(false);
        Logger.i("Qplayer", "resume() isPauseByUser:" + pausedByUser, LogLevel.RELEASE);
        if (Qplay.getInstance().getPlayer() != null) {
            if (paused) {
                Qplay.getInstance().resume();
                if (notifier != null && notifyEnabled) {
                    notifier.onResume(false);
                }
                paused = false;
                setLowVolume(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public  boolean pause() {
        pausedByUser = true;
        Qplay.getInstance().setPauseByUser(true);
        Logger.i("Qplayer", "pause() isPauseByUser:" + pausedByUser, LogLevel.RELEASE);
        if (Qplay.getInstance().getPlayer() != null) {
            if (Qplay.getInstance().isPlaying()) {
                Qplay.getInstance().pause();
                if (notifier != null && notifyEnabled) {
                    notifier.onPause(false);
                }
                paused = true;
                Logger.i("Qplayer", "pause() called");
                return true;
            }
        }
        return false;
    }

    @Override
    public  boolean resumeByAudioFocus() {
        pausedByFocus = false;
        Qplay.getInstance().setPauseByFocus(false);
        Logger.i("Qplayer", "resumeByAudioFocus() isPauseByUser:" + pausedByUser + ",mPause:" + paused, LogLevel.RELEASE);
        if (pausedByUser) {
            Logger.i("Qplayer", "mIsPauseByUser is true ======resume music failed ");
        } else {
            if (Qplay.getInstance().getPlayer() != null) {
                if (paused && !stopped) {
                    Qplay.getInstance().resume();
                    if (notifier != null && notifyEnabled) {
                        notifier.onResume(true);
                    }
                    paused = false;
                    setLowVolume(false);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean pauseByAudioFocus() {
        pausedByFocus = true;
        Qplay.getInstance().setPauseByFocus(true);
        if (Qplay.getInstance().getPlayer() != null) {
            if (Qplay.getInstance().isPlaying()) {
                Logger.i("Qplayer", "pauseByAudioFocus()", LogLevel.RELEASE);
                Qplay.getInstance().pause();
                if (notifier != null && notifyEnabled) {
                    notifier.onPause(true);
                }
                paused = true;
                return true;
            }
        }
        return false;
    }

    /**
     * The same pause as pauseByAudioFocus except that no focus flag is set, so a later inner
     * resume is not blocked by this pause.
     */
    public boolean pauseByAudioInnerFocus() {
        if (Qplay.getInstance().getPlayer() != null) {
            if (Qplay.getInstance().isPlaying()) {
                Logger.i("Qplayer", "pauseByAudioFocus()", LogLevel.RELEASE);
                Qplay.getInstance().pause();
                if (notifier != null && notifyEnabled) {
                    notifier.onPause(true);
                }
                paused = true;
                return true;
            }
        }
        return false;
    }

    public boolean resumeByAudioInnerFocus() {
        Logger.i("Qplayer", "resumeByAudioInnerFocus() isPauseByUser:" + pausedByUser + ",mPause:" + paused + ",mIsPauseByFocus:" + pausedByFocus, LogLevel.RELEASE);
        // The inner resume is blocked by either a user pause or an outer focus pause.
        if (pausedByUser || pausedByFocus) {
            Logger.i("Qplayer", "resumeByAudioInnerFocus music failed ");
        } else {
            if (Qplay.getInstance().getPlayer() != null) {
                if (paused && !stopped) {
                    Qplay.getInstance().resume();
                    if (notifier != null && notifyEnabled) {
                        notifier.onResume(true);
                    }
                    paused = false;
                    setLowVolume(false);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void stop() {
        Logger.i("Qplayer", "stop");
        if(focusListener!=null){
            audioManager.abandonAudioFocus(focusListener);
        }
        if (Qplay.getInstance().getPlayer() != null) {
            if (!stopped) {
                Logger.i("Qplayer", "stop()", LogLevel.RELEASE);
                Qplay.getInstance().getPlayer().stopAudio();
                playing = false;
                stopped = true;
            }
        }
    }

    @Override
    public void release() {
        Logger.i("Qplayer", "release()", LogLevel.RELEASE);
        Qplay.getInstance().release();
    }

    private float clamp(float value, float low, float high) {
        if (value > high) {
            return high;
        } else if (value < low) {
            return low;
        }
        return value;
    }

    /**
     * These callbacks keep the shared flags in step with Qplay's own state.
     */
    private PlayCallback playCallback = new PlayCallback() {

        @Override
        public void onStart() {
            Logger.i("Qplayer","qplayerNotifyer startPlay");
            if (notifier != null && notifyEnabled) {
                notifier.onReset();
            }
            stopped = false;
        }

        @Override
        public void onStop() {
            Logger.i("Qplayer","qplayerNotifyer stopPlay");
            // stop() leaves stopped unchanged when Qplay has no player, so stopped is set again
            // here in any case.
            stop();
            stopped = true;
        }

        @Override
        public void onStateChanged(boolean isNormalStop, boolean isFromUser, int errorCode) {
            Logger.i("Qplayer",  "qplayerNotifyer playFinish() called with: isNormalStop = [" + isNormalStop + "], isFromUser = [" + isFromUser + "], errorCode = [" + errorCode + "]");
            if (notifier != null && notifyEnabled) {
                Logger.i("Qplayer", "playFinish: mPlayDuration ==" + playDuration);
                notifier.onCompletion(playDuration);
            }

        }

        @Override
        public void onSongChanged(String songId) {

        }

        @Override
        public void onProgress(int progress, int duration) {
            playDuration = duration;
            if (playing && !paused) {
                if (notifier != null && notifyEnabled) {
                    // A zero in either value reports 0 progress, which also avoids dividing by
                    // zero. For example, 30000 of 120000 reports 0.25.
                    if (duration != 0 && progress != 0) {
                        notifier.onProgress((float) progress / duration, duration);
                    } else {
                        notifier.onProgress(0.0f, 0);
                    }
                }
            }
        }

        @Override
        public void onStatus(int playState) {
            Logger.i("Qplayer", "qplayerNotifyer playerStateChange() called with: playState = [" + playState + "]");
            // For state 2 the flags change only when notifying is enabled. For state 3 onResume is
            // sent even when notifyEnabled is false, and the flags are always updated.
            if (playState == 2) {
                if (notifier != null && notifyEnabled) {
                    notifier.onPause(false);
                    paused = true;
                    playing = false;
                }
            } else if (playState == 3) {
                if (notifier != null) {
                    notifier.onResume(false);
                }
                playing = true;
                paused = false;
            }

        }

        @Override
        public void onFinish(int errorCode) {
            Logger.i("Qplayer", "qplayerNotifyer onError code:" + errorCode);
            if (notifier != null && notifyEnabled) {
                notifier.onError(errorCode);
            }
        }
    };
}
