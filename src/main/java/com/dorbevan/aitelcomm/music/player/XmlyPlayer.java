/*
 * Plays radio stations, scheduled programs and single tracks through the XmPlayerManager
 * singleton, and ties that playback to Android audio focus. The constructor uses the manager if it
 * is already connected; otherwise it starts it and waits for the connect callback, which registers
 * the status listener and plays any item that play() queued in the meantime. Focus changes pause,
 * duck or resume through the inner-focus methods, while the public pause and resume methods serve
 * user and external-focus requests. The flags paused, stopped, isPauseByUser and isPauseByFocus
 * decide which resume is allowed. Volume is kept in currentVolume and pushed through applyVolume:
 * ducking applies at once and the restore fades through VolumeFadeTimer.
 */
package com.dorbevan.aitelcomm.music.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.util.Log;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.XmlyMusicInfo;
import com.dorbevan.aitelcomm.music.channel.xmly.bean.XmlyLiveAnnouncer;
import com.dorbevan.aitelcomm.music.channel.xmly.bean.XmlyProgram;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class XmlyPlayer extends BasePlayer {

    private XmPlayerManager playerManager;
    /**
     * Item requested while the manager was not connected; only the latest request is kept, and the
     * connect callback plays it and then clears it.
     */
    private MusicInfo pendingInfo;
    /**
     * Normal playback level, applied at construction and faded back to after ducking, which drops
     * to 0.30.
     */
    private final static float STANDARD_VOLUME = 0.7f;

    /**
     * Last level sent through applyVolume; each fade step adds to it, so it must reflect the level
     * actually applied.
     */
    private float currentVolume;
    private VolumeFadeTimer fadeTimer;
    /**
     * True while ducked; setLowVolume only changes the volume when the requested state differs
     * from this flag.
     */
    private boolean lowVolume;
    private int playIndex = 0;
    private AudioManager audioManager;

    /**
     * Set by every successful pause path and cleared by play and by each resume; all resume
     * methods require it.
     */
    private boolean paused;
    /**
     * Set by stop and cleared by play; while set, neither focus-driven resume restarts playback.
     */
    private boolean stopped;

    /**
     * Decides whether play() starts playback now or only stores pendingInfo; release clears it
     * again.
     */
    private boolean connected = false;

    private boolean playing = false;

    private boolean playingState = false;

    /**
     * Set by pause() and cleared by play() and resume(); while true, neither focus-driven resume
     * restarts playback.
     */
    private boolean isPauseByUser = false;
    /**
     * Set by pauseByAudioFocus and cleared only by resumeByAudioFocus, so it keeps the inner focus
     * listener from resuming.
     */
    private boolean isPauseByFocus = false;


    /**
     * Registered with every focus request made by this class; losses pause, a duck lowers the
     * volume, and a gain is resolved against the previous change.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        // True by default so a gain after a transient loss resumes; the LOSS case sets it false so
        // that falling into the transient case does not resume a second time.
        private boolean skipResume = true;

        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug("XmlyPlayer", "onAudioFocusChange>>>" + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pauseByAudioInnerFocus();
                Logger.debug("XmlyPlayer", "pauseByAudioFocus AudioFocus loss transient");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Logger.debug("XmlyPlayer", "pauseByAudioFocus AudioFocus loss");
                pauseByAudioInnerFocus();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                Logger.debug("XmlyPlayer", "setLowVolume true AudioFocus duck");
                setLowVolume(true);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Logger.debug("XmlyPlayer", "setLowVolume false AudioFocus gain");
                applyFocusChange();
            }
            // Stored after dispatch, so on a gain applyFocusChange still sees the change that came
            // before it.
            lastChange = focusChange;
        }

        // Holds 0 until the first focus change, which sends a first gain to the default branch.
        private int lastChange;

        // Resumes playback according to the focus loss that preceded the gain
        private void applyFocusChange() {
            // Cases fall through. After LOSS: resume, set skipResume false, the transient case
            // then only resets it, and the volume is restored. After TRANSIENT: resume, then
            // restore. After a duck: only restore the volume.
            switch (lastChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    resumeByAudioInnerFocus();
                    skipResume = false;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (skipResume) {
                        resumeByAudioInnerFocus();
                    } else {
                        skipResume = true;
                    }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                // Any other previous value, such as an earlier gain, leaves playback and volume
                // unchanged.
                default:
                    return;
            }
            setLowVolume(false);
        }
    };


    /**
     * Receives manager events once it is registered, either in the constructor or in the connect
     * callback; only start, completion and prepare reach the notifier.
     */
    private IXmPlayerStatusListener statusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            Logger.warn("XmlyPlayer", "onPlayStart, mPlayerNotifyer:" + notifier, LogLevel.RELEASE);
            playing = true;
            if (null != notifier) {
                // The notifier gets a reset followed by a progress report of 0 with 10; both calls
                // are skipped while no listener was given to play.
                notifier.onReset();
            }
            if (null != notifier) {
                notifier.onProgress(0f, 10);
            }
        }

        @Override
        public void onPlayPause() {
            Logger.warn("XmlyPlayer", "onPlayPause");
        }

        @Override
        public void onPlayStop() {
            Log.e("XmlyPlayer", "onPlayStop");
        }

        @Override
        public void onSoundPlayComplete() {
            Logger.warn("XmlyPlayer", "onSoundPlayComplete, mPlayerNotifyer:" + notifier, LogLevel.RELEASE);
            if (null != notifier) {
                // Completion is reported to the notifier as state 0.
                notifier.onStateChanged(0);
            }
        }

        @Override
        public boolean onError(XmPlayerException e) {
            Logger.warn("XmlyPlayer", "onError " + e.getMessage() + "," + e, LogLevel.RELEASE);
            // Errors are only logged; no notifier call is made.
            return false;
        }

        @Override
        public void onSoundPrepared() {  //声音准备完毕
            Logger.warn("XmlyPlayer", "onSoundPrepared, mPlayerNotifyer:" + notifier, LogLevel.RELEASE);
            // Prepare also marks the player as playing and resets the notifier, but sends no
            // progress.
            playing = true;
            if (null != notifier) {
                notifier.onReset();
            }
        }


        @Override
        public void onBufferingStart() {
            Log.e("XmlyPlayer", "onBufferingStart");
        }

        @Override
        public void onBufferingStop() {
            Log.e("XmlyPlayer", "onBufferingStop");
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currModel) {
        }

    };

    public XmlyPlayer(Context c) {
        super(c);
        context = c;
        Logger.info("XmlyPlayer", "context=" + context);
        Logger.debug("XmlyPlayer", "XmlyPlayer new start,connected=" + XmPlayerManager.getInstance(context).isConnected() + ",threadName:" + Thread.currentThread().getName(), LogLevel.RELEASE);
        playerManager = XmPlayerManager.getInstance(context);
        // An already connected manager is configured at once for single-item play mode, so play()
        // can start immediately.
        if (playerManager.isConnected()) {
            playerManager.addPlayerStatusListener(statusListener);
            playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE);
            connected = true;
        } else {
            // Not yet connected: the same setup runs in the callback, which also drains
            // pendingInfo through play() with the notifier as it stands at that moment.
            playerManager.init();
            playerManager.setOnConnectedListerner(new XmPlayerManager.IConnectListener() {
                @Override
                public void onConnected() {
                    Logger.debug("XmlyPlayer", "onConnected");
                    playerManager.addPlayerStatusListener(statusListener);
                    playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE);
                    connected = true;
                    if (pendingInfo != null) {
                        play(pendingInfo, true, notifier);
                        pendingInfo = null;
                        playing = true;
                        Logger.debug("XmlyPlayer", "playing waitMusicInfo when player OK", LogLevel.RELEASE);
                    }
                }
            });
        }
        // Focus is requested once at construction and again before every play or resume, always
        // with the same listener.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isSuc = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        Logger.debug("XmlyPlayer", "add AudioFocus listener,result is sucess:" + isSuc);
        // Any exception from isPlaying is logged, leaving playingState false.
        try {
            playingState = playerManager.isPlaying();
        } catch (Exception e) {
            Logger.error("mediaPlayer", "error", e, LogLevel.RELEASE);
        }
        // The player starts at STANDARD_VOLUME, sent with type 0 like every other volume change in
        // this class.
        currentVolume = STANDARD_VOLUME;
        applyVolume(currentVolume, 0);
    }

    /**
     * Forwards to the PlayerManager singleton rather than to playerManager; setVolume below is the
     * only method here that drives the manager's channel volumes directly.
     */
    public void applyVolume(float volume, int type) {
        PlayerManager.getInstance().setVolume(volume, type);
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
     * A fade eases toward the target; a direct set first cancels any running fade so that its
     * later ticks cannot overwrite the new level.
     */
    private void adjustVolume(float volume, boolean fadeVolume) {
        Logger.info("XmlyPlayer", "adjustVolume(), volume:" + volume);
        if (fadeVolume) {
            startFade(volume);
        } else {
            cancelFade();
            setCurrentVolume(volume);
        }
    }

    /**
     * Cancelling first keeps a single timer adding steps to currentVolume.
     */
    private void startFade(float volume) {
        cancelFade();
        fadeTimer = new VolumeFadeTimer(volume);
        fadeTimer.start();
    }

    private void setCurrentVolume(float volume) {
        currentVolume = volume;
        applyVolume(currentVolume, 0);
    }

    private void setLowVolumeFlag(boolean lowVolume) {
        this.lowVolume = lowVolume;
    }

    private boolean isLowVolume() {
        return lowVolume;
    }


    /**
     * Ducking drops to 0.30 immediately, while the restore fades from the current level back to
     * STANDARD_VOLUME; repeating the same request does nothing.
     */
    public void setLowVolume(boolean low) {
        Logger.info("XmlyPlayer", "setLowVolume low:" + low + " ,mCurrentLowVol:" + lowVolume + ",mPause:" + paused);
        // While paused a duck request returns before the flag is touched, but a restore request
        // still goes through.
        if (paused) {
            if (low) {
                return;
            }
        }
        if (low && !isLowVolume()) {
            adjustVolume(0.30f, false);
        } else if (!low && isLowVolume()) {
            adjustVolume(STANDARD_VOLUME, true);
        }
        // The flag records the requested state even when no volume change was needed.
        setLowVolumeFlag(low);
    }


    // A positive pan attenuates the left channel, a negative one the right channel
    @Override
    public void setVolume(float volume, float pan) {
        // Volume 0.8 with pan 0.5 gives left 0.4 and right 0.8; pan -0.25 gives left 0.8 and
        // right 0.6.
        float clampedVolume = clamp(volume, 0.0f, 1.0f);
        // Clamping keeps each channel within 0..1: pan 1.0 silences the left channel and pan -1.0
        // the right.
        float clampedPan = clamp(pan, -1.0f, 1.0f);

        float finalLeftVolume, finalRightVolume;
        if (clampedPan > 0f) {
            finalLeftVolume = clampedVolume * (1f - clampedPan);
            finalRightVolume = clampedVolume;
        } else if (clampedPan < 0f) {
            finalRightVolume = clampedVolume * (1f + clampedPan);
            finalLeftVolume = clampedVolume;
        } else {
            finalLeftVolume = finalRightVolume = clampedVolume;
        }
        Logger.debug("XmlyPlayer", "volume of media player set to :left-" + finalLeftVolume + "~right-" + finalRightVolume);
        // Without a manager, only the log line records the computed channel values.
        if (playerManager != null) {
            playerManager.setVolume(finalLeftVolume, finalRightVolume);
        }
    }

    @Override
    public void play(MusicInfo info, boolean needing, PlayerNotifyerCallback.PlaybackListener listener) {
        super.play(info, needing, listener);
        // Focus is requested on every play, whether the item starts now or waits for the
        // connection.
        boolean isSuc = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        Logger.debug("XmlyPlayer", "resume add Audio foces listener,result is suc" + isSuc);
        // A new play lifts any user pause, so focus gains can resume again.
        isPauseByUser = false;
        if (connected) {
            // The type of the first parcelable decides the path, and Radio and Schedule are
            // checked before XmlyMusicInfo; any other item starts nothing.
            if (info.getParcelableObject1() instanceof Radio) {
                Radio radio = (Radio) info.getParcelableObject1();
                Logger.debug("XmlyPlayer", "play radio :" + radio);
                try {
                    playerManager.playRadio(radio);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.warn("XmlyPlayer", "play radio ex:" + ex);
                }
                playing = true;
            } else if (info.getParcelableObject1() instanceof Schedule) {
                Schedule schedule = (Schedule) info.getParcelableObject1();
                Logger.debug("XmlyPlayer", "play Schedule :" + schedule);
                try {
                    // A Schedule plays only when the second parcelable is an XmlyProgram; its
                    // fields and announcers are copied into an SDK Program attached to the
                    // schedule.
                    if (info.getParcelableObject2() instanceof XmlyProgram) {
                        XmlyProgram xp = (XmlyProgram) info.getParcelableObject2();
                        Program program = new Program();
                        ArrayList<LiveAnnouncer> laList = new ArrayList<>();
                        for (XmlyLiveAnnouncer la : xp.getLiveAnnouncers()) {
                            LiveAnnouncer liveAnnouncer = new LiveAnnouncer();
                            liveAnnouncer.setAvatarUrl(la.getAvatarUrl());
                            liveAnnouncer.setLiveAnnouncerId(la.getId());
                            liveAnnouncer.setNickName(la.getNickname());
                            laList.add(liveAnnouncer);
                        }
                        program.setAnnouncerList(laList);
                        program.setBackPicUrl(xp.getBackPicUrl());
                        program.setProgramId(xp.getId());
                        program.setProgramName(xp.getName());
                        program.setRate24AacUrl(xp.getRate24AacUrl());
                        program.setRate24TsUrl(xp.getRate24TsUrl());
                        program.setRate64AacUrl(xp.getRate64AacUrl());
                        program.setSupportBitrates(xp.getSupportBitrates());
                        program.setRate64TsUrl(xp.getRate64TsUrl());
                        program.setUpdateAt(xp.getUpdateAt());
                        schedule.setRelatedProgram(program);
                        // The listen-back URL comes from the item's music URL, not from the
                        // program.
                        schedule.setListenBackUrl(info.getMusicUrl());
                        List<Schedule> scheduleList = new ArrayList<>();
                        scheduleList.add(schedule);
                        // The schedule is sent as a one-element list starting at index 0.
                        playerManager.playSchedule(scheduleList, 0);
                        Logger.info("XmlyPlayer", "play() called with: listenBackUrl = [" + info.getMusicUrl() + "]");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.warn("XmlyPlayer", "play radio ex:" + ex);
                }
                // Set in every outcome of the block above, including a caught exception and a
                // missing XmlyProgram.
                playing = true;
            } else if (info instanceof XmlyMusicInfo) {
                List<Track> trackList = new ArrayList<>();
                XmlyMusicInfo xmlyMusicInfo = (XmlyMusicInfo) info;
                trackList.add(xmlyMusicInfo.getTrack());
                Logger.debug("XmlyPlayer", "play music :" + trackList.get(0).getTrackTitle());
                playerManager.playList(trackList, 0);
                playing = true;
            }
            // This runs even if no branch matched the item, clearing stopped and paused and
            // restoring normal volume.
            stopped = false;
            paused = false;
            setLowVolume(false);
        } else {
            Logger.debug("XmlyPlayer", "player not ready, wait for connect", LogLevel.RELEASE);
            // A later call before the connection replaces this item.
            pendingInfo = info;
        }
    }

    /**
     * Works only while paused, whatever the cause; unlike the focus-driven resumes it ignores
     * stopped and tells the notifier setMuted(false).
     */
    @Override
    public boolean resume() {
        isPauseByUser = false;
        Logger.info("XmlyPlayer", "resume() isPauseByUser:" + isPauseByUser, LogLevel.RELEASE);
        if (null != playerManager && paused) {
            boolean isSuc = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            Logger.debug("XmlyPlayer", "resume add AudioFocus listener,result is sucess:" + isSuc);
            playerManager.play();
            if (notifier != null) {
                notifier.setMuted(false);
            }
            paused = false;
            setLowVolume(false);
            return true;
        }
        return false;

    }

    @Override
    public boolean pause() {
        // Set before the check, so even a pause with nothing playing blocks focus-driven resumes
        // until play or resume clears it.
        isPauseByUser = true;
        Logger.info("XmlyPlayer", "pause() isPauseByUser:" + isPauseByUser, LogLevel.RELEASE);
        if (null != playerManager && playerManager.isPlaying()) {
            playerManager.pause();
            if (notifier != null) {
                // User pauses report false to onStatusChanged, while both focus pauses report
                // true.
                notifier.onStatusChanged(false);
            }
            paused = true;
            return true;
        }
        return false;
    }

    /**
     * Clearing isPauseByFocus first lets a later inner focus resume work even if this call
     * refuses.
     */
    @Override
    public boolean resumeByAudioFocus() {
        isPauseByFocus = false;
        Logger.info("XmlyPlayer", "resumeByAudioFocus() isPauseByUser:" + isPauseByUser + ",mPause:" + paused, LogLevel.RELEASE);
        // A user pause takes precedence over focus regain.
        if (isPauseByUser) {
            Logger.info("XmlyPlayer", "mIsPauseByUser is true ======resume music failed ");
            return false;
        }
        if (null != playerManager && paused && !stopped) {
            boolean isSuc = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            Logger.debug("XmlyPlayer", "resume add AudioFocus listener,result is sucess:" + isSuc);
            playerManager.play();
            if (notifier != null) {
                // Focus-driven resumes pass true to setMuted, unlike the user resume.
                notifier.setMuted(true);
            }
            paused = false;
            setLowVolume(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean pauseByAudioFocus() {
        // Flagged even when nothing was playing, which blocks resumeByAudioInnerFocus until
        // resumeByAudioFocus runs.
        isPauseByFocus = true;
        if (null != playerManager && playerManager.isPlaying()) {
            Logger.info("XmlyPlayer", "pauseByAudioFocus()", LogLevel.RELEASE);
            playerManager.pause();
            if (notifier != null) {
                notifier.onStatusChanged(true);
            }
            paused = true;
            return true;
        }
        return false;
    }

    /**
     * Same pause as pauseByAudioFocus but without setting isPauseByFocus, so the matching inner
     * resume can undo it.
     */
    public boolean pauseByAudioInnerFocus() {
        if (null != playerManager && playerManager.isPlaying()) {
            Logger.info("XmlyPlayer", "pauseByAudioInnerFocus()", LogLevel.RELEASE);
            playerManager.pause();
            if (notifier != null) {
                notifier.onStatusChanged(true);
            }
            paused = true;
            return true;
        }
        return false;
    }

    public boolean resumeByAudioInnerFocus() {
        Logger.info("XmlyPlayer", "resumeByAudioInnerFocus() isPauseByUser:" + isPauseByUser + ",mPause:" + paused + ",mIsPauseByFocus:" + isPauseByFocus, LogLevel.RELEASE);
        // Refuses while either a user pause or an external focus pause is in effect.
        if (isPauseByUser || isPauseByFocus) {
            Logger.info("XmlyPlayer", "resumeByAudioInnerFocus music failed ");
            return false;
        }
        if (null != playerManager && paused && !stopped) {
            boolean isSuc = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            Logger.debug("XmlyPlayer", "resume add AudioFocus listener,result is sucess:" + isSuc);
            playerManager.play();
            if (notifier != null) {
                notifier.setMuted(true);
            }
            paused = false;
            setLowVolume(false);
            return true;
        }
        return false;
    }


    /**
     * Marks stopped so that focus gains cannot restart playback; paused is left as it was.
     */
    @Override
    public void stop() {
        playerManager.stop();
        playing = false;
        playingState = false;
        stopped = true;
    }

    /**
     * Detaches from the manager, gives up focus and releases the SDK singleton; with connected now
     * false, a later play only stores pendingInfo.
     */
    @Override
    public void release() {
        Logger.info("XmlyPlayer", "release()");
        playerManager.removePlayerStatusListener(statusListener);
        playerManager.stop();
        audioManager.abandonAudioFocus(focusListener);
        XmPlayerManager.release();
        pendingInfo = null;
        connected = false;

        playing = false;
    }

    /**
     * Values within the range pass through unchanged; NaN fails both comparisons and is also
     * returned unchanged.
     */
    private float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        } else if (value < min) {
            return min;
        } else {
            return value;
        }
    }

    /**
     * Fades over 1200 ms with 200 ms ticks, each adding a step fixed when the timer is built.
     */
    private class VolumeFadeTimer extends CountDownTimer {
        private float target;
        private int steps;
        private float step;

        public VolumeFadeTimer(float target) {
            super(1200L, 200L);
            this.target = target;
            this.steps = 6;
            // The step is computed against the volume at creation: from 0.30 to 0.7 it is 0.4 / 6
            // ≈ 0.067 per tick.
            this.step = (target - currentVolume) / steps;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds to whatever currentVolume holds at that moment, which is why
            // adjustVolume cancels the fade before any direct set.
            float newVolume = currentVolume + step;
            setCurrentVolume(newVolume);
        }

        @Override
        public void onFinish() {
            // The tick count is not guaranteed to be exactly six, so the fade ends by setting the
            // target exactly and clearing fadeTimer.
            setCurrentVolume(target);
            fadeTimer = null;
        }
    }
}
