/*
 * Asks the system for music-stream audio focus and reacts to focus changes by pausing, resuming or
 * ducking the QplayService. The listener records each change in previousFocus, so a later gain can
 * undo the matching loss. Volume changes go through applyVolume, which stores normalVolume and
 * passes it to the Qplay singleton through setupVolume. Ducking lowers the volume at once;
 * restoring it fades up through a VolumeFader timer. isPaused and isPausedByFocus are public
 * volatile flags that this class only reads; either one blocks an automatic resume.
 */
package com.dorbevan.aitelcomm.qplay.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.qplay.Qplay;

/**
 * 音频焦点变化Manager
 */

public class AudioFocusManager {
    // 默认出于正常播放模式
    private boolean lowVolume;
    private QplayService player;

    /**
     * The same listener instance is passed on every request, so all focus callbacks reach this one
     * object and its state.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        // shouldStart stops a second resume when a gain after a permanent loss falls through into
        // the transient case; it then goes back to true.
        private boolean shouldStart = true;
        private int previousFocus;

        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.info("AudioFocusManager", "Audio focus change:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lower the volume, keep playing
                    setLowVolume(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    pauseByInnerFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    handleAudioFocusGain();
                    break;
                default:
                    break;
            }

            // Written after handling, so on the next gain handleAudioFocusGain sees the loss that
            // came before it. A gain also stores GAIN, so a second gain in a row hits the default
            // branch and does nothing.
            previousFocus = focusChange;
        }

        private void handleAudioFocusGain() {
            Logger.debug("AudioFocusManager",
                    "handlerAudioFocusGain: mPreviousState : " + previousFocus + ",mShouldStart : " + shouldStart);
            switch (previousFocus) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    setLowVolume(false);
                    break;
                // No break: after a permanent loss this resumes once and clears shouldStart. The
                // transient case below then skips a second resume, resets shouldStart to true and
                // restores the volume.
                case AudioManager.AUDIOFOCUS_LOSS:
                    resumeByInnerFocus();
                    shouldStart = false;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (shouldStart) {
                        resumeByInnerFocus();
                    } else {
                        shouldStart = true;
                    }
                    setLowVolume(false);
                    break;
                default:
                    break;
            }
        }
    };
    private VolumeFader volumeFader;
    public volatile boolean isPaused = false;
    public volatile boolean isPausedByFocus = false;
    private AudioManager audioManager;
    private float normalVolume = 0.7f;

    /**
     * The context is only used to get the AudioManager and is not kept.
     */
    public AudioFocusManager(Context context, QplayService service) {
        context = context.getApplicationContext();
        player = service;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Asks for permanent focus on the music stream. Only AUDIOFOCUS_REQUEST_GRANTED returns true;
     * any other result returns false.
     */
    public boolean requestAudioFocus() {
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(focusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.info("AudioFocusManager", "Request audio focus success!!!");
            return true;
        }

        Logger.info("AudioFocusManager", "Request audio focus failed!!!");
        return false;
    }

    /**
     * Resumes only when neither pause flag is set, the player exists and it is not already
     * playing. It then asks for focus again and restores normal volume.
     */
    private boolean resumeByInnerFocus() {
        Logger.debug("AudioFocusManager", "resumeByAudioInnerFocus() called");

        if (isPaused || isPausedByFocus) {
            Logger.debug("AudioFocusManager", "resumeByAudioInnerFocus music failed ");
            return false;
        }

        if (player == null || player.isPlaying()) {
            return false;
        }

        requestAudioFocus();
        player.resume();
        setLowVolume(false);
        return true;
    }

    /**
     * Returns true only if the player was playing and was paused.
     */
    private boolean pauseByInnerFocus() {
        Logger.debug("AudioFocusManager", "pauseByAudioInnerFocus() called", LogLevel.RELEASE);

        boolean isSuccess = (player != null && player.isPlaying());

        if (isSuccess) {
            if (player != null) {
                player.pause();
            }
        }

        return isSuccess;
    }

    /**
     * Runs for 1200 ms with a tick every 200 ms, aiming at six equal steps. Fading from 0.30 to
     * 0.70 gives a step of about 0.0667 per tick.
     */
    private class VolumeFader extends CountDownTimer {

        private float targetVolume;

        private int steps;
        private float stepVolume;

        public VolumeFader(float targetVol) {
            super(1200, 200);
            targetVolume = targetVol;
            steps = 6;
            stepVolume = (targetVol - normalVolume) / steps;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // applyVolume overwrites normalVolume, so each tick adds one step to the last tick's
            // level: 0.3667, 0.4333 and so on. Fewer ticks than steps may fire, so onFinish sets
            // the exact target.
            float currentVol = normalVolume + stepVolume;
            applyVolume(currentVol);
        }

        @Override
        public void onFinish() {
            applyVolume(targetVolume);
            // Clearing the reference makes isFading false once the fade ends.
            volumeFader = null;
        }
    }


    private boolean isFading() {
        return volumeFader != null;
    }

    private void cancelFade() {
        if (isFading()) {
            volumeFader.cancel();
            volumeFader = null;
        }
    }

    /**
     * An immediate change first cancels any running fade, so a leftover tick can't overwrite the
     * new volume.
     */
    private void adjustVolume(float volume, boolean fade) {
        Logger.debug("AudioFocusManager", "adjustVolume(), volume:" + volume);

        if (fade) {
            startFade(volume);
        } else {
            cancelFade();
            applyVolume(volume);
        }
    }

    private void startFade(float volume) {
        // Cancelling first keeps at most one fade timer running.
        cancelFade();
        volumeFader = new VolumeFader(volume);
        volumeFader.start();
    }

    private void applyVolume(float volume) {
        normalVolume = volume;
        setupVolume(normalVolume, 0.0f);
    }


    private void setLowVolumeFlag(boolean lowVolume) {
        this.lowVolume = lowVolume;
    }

    private boolean isLowVolume() {
        return this.lowVolume;
    }

    /**
     * player must be non-null, since it is used even in the log call. A duck request while not
     * playing returns early and leaves the flag unchanged. Ducking sets 0.30 at once and
     * un-ducking fades up to 0.70. A request that matches the current flag changes no volume.
     */
    public void setLowVolume(boolean low) {
        Logger.debug("AudioFocusManager", "setLowVolume low:" + low
                + " ,mCurrentLowVol:" + lowVolume +
                ",mPlayer.isPlay():" + player.isPlaying());

        if (!player.isPlaying() && low) {
            return;
        }

        boolean fade;
        float volume;

        if (low && !isLowVolume()) {
            // decrease volume to 30%
            volume = 0.30f;
            fade = false;
            adjustVolume(volume, fade);
        } else if (!low && isLowVolume()) {
            // increase volume to 70%
            volume = 0.70f;
            fade = true;
            adjustVolume(volume, fade);
        }

        // Runs even when neither branch changed the volume, so the flag always matches the last
        // accepted request.
        setLowVolumeFlag(low);
    }


    /**
     * 设置当前播放音源的音量及左右声道比例
     * @param volume 整体音量
     * @param pan    左右声道比例（-1到1之间）
     * <li>1: 全右声道</li>
     * <li>0: 正常左右声道</li>
     * <li>-1: 全左声道</li>
     */
    public void setupVolume(float volume, float pan) {
        Logger.debug("AudioFocusManager", "setupVolume() called with: volume = [" + volume + "], pan = [" + pan + "]");
        float leftVolume = volume;
        float rightVolume = volume;

        // Both channels are clamped to [0, 1] and pan to [-1, 1] before panning. Volume 0.7 with
        // pan 0.5 gives left 0.35 and right 0.7.
        leftVolume = clamp(leftVolume, 0, 1);
        rightVolume = clamp(rightVolume, 0, 1);
        pan = clamp(pan, -1, 1);

        if (pan > 0f) {
            // 偏右声道
            leftVolume *= (1f - pan);
        } else if (pan < 0f) {
            // 偏左声道
            rightVolume *= (pan + 1f);
        }
        Logger.info("AudioFocusManager", "volume of media player set to :left-" + leftVolume + "~right-" + rightVolume);
        // Only leftVolume is passed on. applyVolume always uses pan 0, so left and right are equal
        // on that path.
        Qplay.getInstance().setVolume(leftVolume);
    }

    private float clamp(float value, float min, float max) {
        float clampedValue = value;
        if (clampedValue > max) {
            clampedValue = max;
        } else if (clampedValue < min) {
            clampedValue = min;
        }
        return clampedValue;
    }
}
