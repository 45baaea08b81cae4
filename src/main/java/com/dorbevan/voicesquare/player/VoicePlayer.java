/*
 * Wraps one Android MediaPlayer as a process-wide singleton that plays a URL, reports events to
 * registered PlayerCallback listeners and reacts to audio focus changes. init must run first,
 * because focus requests go through the AudioManager it stores. play resets the shared player,
 * loads the URL and prepares it asynchronously, and the prepared listener starts playback at
 * currentVolume. Focus loss stops playback, ducking drops the volume to 0.3 at once, and regaining
 * focus fades it back to 0.7 through VolumeFadeTimer. currentVolume, fadeTimer and lowVolume are
 * shared between the focus handler, the fade timer and setupVolume.
 */
package com.dorbevan.voicesquare.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoicePlayer {

    private MediaPlayer mediaPlayer;  //播放器
    /**
     * Listeners in registration order; every notify method walks this list by index.
     */
    private List<PlayerCallback> callbacks = new ArrayList<>();

    private boolean lowVolume;
    private boolean paused;  //暂停
    /**
     * Volume applied when prepared playback starts; it also matches the normal level that
     * setLowVolume restores.
     */
    private float currentVolume = 0.7f;     //播放音量
    private String currentUrl;

    /**
     * Non-null only while a fade is running; cancelFade and onFinish clear it, so at most one fade
     * runs at a time.
     */
    private VolumeFadeTimer fadeTimer;

    private Context appContext;
    private AudioManager audioManager;

    /**
     * Applies the stored volume before start so a ducked or faded level carries over to the next
     * track.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.v("VoicePlayer", "onPrepared");
            mp.setVolume(currentVolume, currentVolume);
            mp.start(); //准备完成，立即开始
            notifyOnReady();
        }
    };

    private VoicePlayer() {

    }

    /**
     * The holder class is loaded on first call, so the instance is created lazily and only once.
     */
    public static VoicePlayer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keeps the application context, not the passed one, so the long-lived singleton does not hold
     * an activity.
     */
    public void init(Context context) {
        Logger.v("VoicePlayer", "init: ");
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 请求音频焦点
     */
    private void requestFocus() {
        // Throws NullPointerException if init has not run yet; the result is only logged and
        // playback continues even if focus is denied.
        int result = audioManager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        Logger.v("VoicePlayer", "getPlayer: requestAudioFocus success " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
    }


    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Logger.d("VoicePlayer", "AudioFocus: received AUDIOFOCUS_GAIN");
                    setLowVolume(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Logger.d("VoicePlayer", "AudioFocus: received AUDIOFOCUS_LOSS");
                    stop();
                    break;
                // Ducking keeps playing at a lower volume instead of stopping.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    setLowVolume(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Logger.d("VoicePlayer", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    stop();
                    break;
                default:
                    Logger.e("VoicePlayer", "Unknown audio focus change code" + focusChange);
            }
        }
    };

    /**
     * Creates the player lazily and asks for focus only when a new one is made, so calling after
     * destroy requests focus again.
     */
    public MediaPlayer getPlayer() {

        if (mediaPlayer == null) {
            Logger.v("VoicePlayer", "getPlayer: init new");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            requestFocus();
        }
        // The completion and error listeners are set again on every call, replacing the previous
        // ones.
        mediaPlayer.setOnCompletionListener(mp -> notifyFinished());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Logger.e("VoicePlayer", "onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
            notifyOnError(what);
            // Returning false marks the error unhandled, so MediaPlayer then also calls the
            // completion listener and callbacks get onError followed by onFinished.
            return false;
        });

        return mediaPlayer;
    }


    /**
     * Clears currentUrl so a later play does not report a stop for a released track.
     */
    public void destroy() {
        Logger.v("VoicePlayer", "destroy: ");
        cancelFade();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentUrl = null;
        }
    }

    /**
     * Null entries are skipped even though registerCallback never adds null.
     */
    private void notifyFinished() {
        Logger.v("VoicePlayer", "notifyFinished: ");
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i) != null) {
                    callbacks.get(i).onFinished();
                }

            }
        }
    }

    private void notifyOnReady() {
        Logger.v("VoicePlayer", "notifyOnReady: ");
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i) != null) {
                    callbacks.get(i).onReady();
                }
            }
        }
    }

    private void notifyOnStop(String url) {
        Logger.v("VoicePlayer", "notifyOnStop: ");
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i) != null) {
                    callbacks.get(i).onStop(url);
                }
            }
        }
    }

    private void notifyOnError(int what) {
        Logger.v("VoicePlayer", "notifyOnError() called with: what = [" + what + "]");
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i) != null) {
                    callbacks.get(i).onError(what);
                }
            }
        }
    }

    /**
     * Focus is requested before the empty-URL check, so an empty URL still takes audio focus but
     * plays nothing.
     */
    public void play(String url) {
        Logger.v("VoicePlayer", "play() called with: url = [" + url + "]");
        requestFocus();
        try {
            if (TextUtils.isEmpty(url)) return;

            // Listeners learn the previous URL was stopped before it is replaced; nothing is
            // reported if the player was idle.
            if (isPlaying() && !TextUtils.isEmpty(currentUrl)) {
                //播放下一首时，停止当前
                notifyOnStop(currentUrl);
            }

            currentUrl = url;

            // reset returns the reused player to the idle state so setDataSource is allowed again.
            getPlayer().reset();
            getPlayer().setOnPreparedListener(preparedListener);    //异步情况之准备完成，立即播放
            try {
                getPlayer().setDataSource(url);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The player starts in preparedListener, not here, so callers get onReady only once it
            // is actually playing.
            getPlayer().prepareAsync(); //异步准备，结束后再播放
        } catch (IllegalStateException e) {
            // re-initialize and retry once
            init(appContext);
            // This retry runs outside any try block, so a second IllegalStateException or a
            // runtime failure propagates to the caller.
            if (!TextUtils.isEmpty(url)) {
                currentUrl = url;

                getPlayer().reset();
                getPlayer().setOnPreparedListener(preparedListener);    //异步情况之准备完成，立即播放
                try {
                    getPlayer().setDataSource(url);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                }
                getPlayer().prepareAsync(); //异步准备，结束后再播放
            }
        }
    }

    /**
     * Stops without releasing or notifying listeners; the player stays allocated for the next
     * play.
     */
    public void stop() {
        Logger.v("VoicePlayer", "stop() called");
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (getPlayer().isPlaying()) {
                getPlayer().stop();
            }
        } catch (Exception e) {
            Logger.e("VoicePlayer", "stop() called" + e.getCause());
        }
    }


    /**
     * Returns false without creating a player when none exists yet.
     */
    public boolean isPlaying() {
        Logger.v("VoicePlayer", "isPlaying: ");
        if (mediaPlayer == null) {
            return false;
        }
        boolean playing = getPlayer().isPlaying();
        Logger.v("VoicePlayer", "isPlaying: " + playing);
        return playing;
    }

    /**
     * 获取是否正在暂停
     *
     * @return true，正在暂停；false，不是暂停状态
     */
    public boolean isPaused() {
        Logger.v("VoicePlayer", "isPause: ");
        return this.paused;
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

    /**
     * A fade moves the volume gradually from currentVolume; a direct change first cancels any
     * running fade so the fade cannot overwrite it later.
     */
    private void adjustVolume(float volume, boolean fade) {
        Logger.v("VoicePlayer", "adjustVolume(), volume:" + volume);

        if (fade) {
            startFade(volume);
        } else {
            cancelFade();
            applyVolume(volume);
        }
    }

    private void startFade(float volume) {
        cancelFade();
        fadeTimer = new VoicePlayer.VolumeFadeTimer(volume);
        fadeTimer.start();
    }

    /**
     * Stores the volume even when nothing is playing, so preparedListener applies it to the next
     * track.
     */
    private void applyVolume(float volume) {
        currentVolume = volume;
        setupVolume(currentVolume, 0);
    }

    private void setLowVolumeFlag(boolean lowVolume) {
        this.lowVolume = lowVolume;
    }

    private boolean isLowVolume() {
        return lowVolume;
    }


    /**
     * Only a change of state acts: ducking twice or restoring while not ducked leaves the volume
     * alone, but the flag is still updated.
     */
    public void setLowVolume(boolean lowVolume) {
        Logger.v("VoicePlayer", "setLowVolume low:" + lowVolume + " ,mCurrentLowVol:" + isLowVolume() + ",mPause:" + paused);
        // While paused a duck request is ignored, and the flag is not set either.
        if (paused && lowVolume) {
            return;
        }
        if (lowVolume && !isLowVolume()) {
            adjustVolume(0.3f, false);
        } else if (!lowVolume && isLowVolume()) {
            adjustVolume(0.7f, true);
        }

        setLowVolumeFlag(lowVolume);
    }

    /**
     * Set volume of the media player.
     *
     * @param volume volume that needs to be set.
     * @param pan    pan value range is [-1-1].
     */
    public void setupVolume(float volume, float pan) {
        Logger.v("VoicePlayer", "setupVolume() called with: volume = [" + volume + "], pan = [" + pan + "]");
        // calculate left and right channel volume.
        float clampedVolume = clamp(volume, 0, 1);
        // With volume 0.8 and pan 0.5 the left side becomes 0.8 × 0.5 = 0.4 and the right stays
        // 0.8; with pan -0.5 the sides swap.
        float clampedPan = clamp(pan, -1, 1);
        float leftVolume = clampedVolume;
        float rightVolume = clampedVolume;
        if (clampedPan > 0) {
            leftVolume = clampedVolume * (1 - clampedPan);
        } else if (clampedPan < 0) {
            rightVolume = clampedVolume * (1 + clampedPan);
        }

        Logger.i("VoicePlayer", "volume of media player set to :" + "left-" + leftVolume + "~right-" + rightVolume);

        // Volume reaches the player only while it is playing; otherwise only the currentVolume
        // stored by the caller takes effect on the next start.
        try {
            MediaPlayer mediaPlayer = getPlayer();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        } catch (IllegalStateException e) {
            Logger.e("VoicePlayer", "setupVolume() called with: volume = [" + volume + "], pan = [" + pan + "]");
        }
    }


    /**
     * A duplicate listener is not added again but still returns true; null returns false.
     */
    public boolean registerCallback(final PlayerCallback playerCallback) {
        Logger.v("VoicePlayer", "registerCallback :" + playerCallback);
        if (playerCallback != null) {
            if (callbacks.contains(playerCallback)) {
                Logger.v("VoicePlayer", "registerCallback has contain focusChangeListener:" + playerCallback);
                return true;
            }

            return callbacks.add(playerCallback);
        }

        return false;
    }

    /**
     * Returns true only if the listener was registered.
     */
    public boolean unregisterCallback(PlayerCallback playerCallback) {
        return callbacks.remove(playerCallback);
    }


    /**
     * Bounds are inclusive: 1.2 against (0, 1) gives 1, and -0.3 gives 0.
     */
    private float clamp(final float value, final float minLowerLimit, final float maxUpperLimit) {
        if (value > maxUpperLimit) return maxUpperLimit;

        if (value < minLowerLimit) return minLowerLimit;

        return value;
    }


    /**
     * Splits the change from the current volume to the target into six equal steps applied by a
     * countdown timer.
     */
    private class VolumeFadeTimer extends CountDownTimer {
        private float targetVolume;
        private float stepVolume;
        private int stepCount;

        public VolumeFadeTimer(float targetVolume) {
            // Runs for 1200 ms and ticks every 200 ms, about six ticks.
            super(1200, 200);
            this.targetVolume = targetVolume;
            stepCount = 6;
            // Fixed when the timer is created: restoring from 0.3 to 0.7 gives (0.7 - 0.3) / 6 ≈
            // 0.067 per tick.
            stepVolume = (targetVolume - currentVolume) / stepCount;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds one step to the latest stored volume, so a volume set by other code
            // during the fade shifts the rest of it.
            float stepTargetVolume = currentVolume + stepVolume;

            applyVolume(stepTargetVolume);
        }

        @Override
        public void onFinish() {
            // Sets the exact target whatever rounding or missed ticks left behind, then clears the
            // field so hasFadeTimer reports no fade.
            applyVolume(targetVolume);
            fadeTimer = null;
        }
    }

    /**
     * The lint warning is suppressed because the static instance holds a context, which init sets
     * to the application context.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final VoicePlayer instance = new VoicePlayer();
    }

}
