/*
 * Plays music through the shared QplayAidlClient singleton and relays its callbacks to the
 * inherited notifier. play and prepare hand a song id or a whole MusicInfo to the client and
 * register qplayNotifier. That callback updates the shared stopped, paused and playDuration fields
 * and forwards progress and status. User pause and resume, the focus-driven variants and
 * audioFocusListener all read and write these same flags. pausedByUser and pausedByFocus keep the
 * focus paths from resuming playback that the user or the outer focus handler paused.
 */
package com.dorbevan.aitelcomm.music.player;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.player.PlayerNotifyerCallback.PlaybackListener;
import com.dorbevan.aitelcomm.qplay.player.PlayCallback;
import com.dorbevan.aitelcomm.qplayaidl.QplayAidlClient;

public class QplayAidlPlayer extends BasePlayer {
	/**
	 * Set by play and prepare, overwritten by onSongChanged, and replayed by resume once the
	 * player is stopped.
	 */
	private String songId;
	/**
	 * Set by stop, release and status 1; cleared when a play request reaches an available client,
	 * or by status 3.
	 */
	private boolean stopped;
	/**
	 * The resume paths act only while this is true and stopped is false; a successful resume or
	 * status 3 clears it.
	 */
	private boolean paused;
	private boolean currentLowVolume;
	private boolean pausedByUser = false;
	private boolean pausedByFocus = false;
	/**
	 * Last total duration seen by onProgress; reset to 0 on start and passed to
	 * notifier.onStateChanged when playback stops or finishes.
	 */
	private int playDuration;
	private PlayCallback qplayNotifier = new PlayCallback() {

		@Override
		public void onStart() {
			Logger.i("QplayAidlPlayer", "qplayerNotifyer startPlay");
			if (notifier != null) {
				notifier.onReset();
			}
			// Resetting here means a stop that arrives before any progress report passes 0.
			playDuration = 0;
		}

		@Override
		public void onStop() {
			Logger.i("QplayAidlPlayer", "qplayerNotifyer stopPlay");
			if (notifier != null) {
				Logger.i("QplayAidlPlayer",
						"qplayerNotifyer stopPlay: mPlayDuration ==" + playDuration);
				notifier.onStateChanged(playDuration);
			}
		}

		@Override
		public void onStateChanged(boolean isNormalStop, boolean playError, int errorCode) {
			Logger.i("QplayAidlPlayer",
					"qplayerNotifyer playFinish() called with: isNormalStop = [" + isNormalStop + "], isFromUser = [" + playError + "], errorCode = [" + errorCode + "]");

			if (notifier != null) {
				Logger.i("QplayAidlPlayer", "playFinish: mPlayDuration ==" + playDuration);
				notifier.onStateChanged(playDuration);
			}
		}

		@Override
		public void onProgress(int cur, int duration) {
			playDuration = duration;
			if (notifier != null) {

				// A zero on either side reports a 0 fraction and 0 duration, so a zero duration
				// never yields a NaN or infinite fraction; cur 30 of 120 reports 0.25 with 120.
				if (duration != 0 && cur != 0) {
					notifier.onProgress((float) cur / (float) duration, duration);
				} else {
					notifier.onProgress(0.0f, 0);
				}

			} else {
				Logger.w("QplayAidlPlayer", "qplayerNotifyer getProgress() mPlayerNotifyer is null");
			}
		}

		@Override
		public void onStatus(int state) {
			Logger.i("QplayAidlPlayer", "qplayerNotifyer playerStateChange() called with: playState = [" + state + "]");

			switch (state) {
			case 2:
				if (notifier != null) {
					notifier.onStatusChanged(false);
					paused = true;
				}
				break;
			case 1:
				// Status 1 notifies only once, until a play request or status 3 clears stopped
				// again, so repeated reports are ignored.
				if (!stopped) {
					if (notifier != null) {
						notifier.onStatusChanged(false);
						paused = true;
					}
					stopped = true;
				}

				break;
			case 3:
				if (notifier != null) {
					notifier.setMuted(false);
				}
				stopped = false;
				paused = false;
				break;
			default:
				break;
			}
		}

		@Override
		public void onFinish(int code) {
			Logger.i("QplayAidlPlayer", "qplayerNotifyer onError code:" + code);
			if (notifier != null) {
				notifier.setLoopCount(code);
			}
		}

		@Override
		public void onSongChanged(String songId) {
			Logger.i("QplayAidlPlayer", "qplayerNotifyer onSongChanged, songId:" + songId);
			// Qualified because the parameter shadows the field; resume replays this id after a
			// stop.
			QplayAidlPlayer.this.songId = songId;
		}
	};

	public QplayAidlPlayer(Context context) {
		super(context);
		Logger.i("QplayAidlPlayer", "QplayAidlPlayer: init");
	}

	@Override
	public void setVolume(float volume, float balance) {
		// Volume is held to 0..1 and balance to -1..1. A positive balance lowers the left channel:
		// volume 0.8 with balance 0.25 gives left 0.6 and right 0.8. The pair then goes to the log
		// line below.
		float vol = clamp(volume, 0.0f, 1.0f);
		float bal = clamp(balance, -1.0f, 1.0f);
		float leftVol;
		float rightVol;
		if (bal > 0.0f) {
			leftVol = vol * (1.0f - bal);
			rightVol = vol;
		} else if (bal < 0.0f) {
			leftVol = vol;
			rightVol = vol * (1.0f + bal);
		} else {
			leftVol = vol;
			rightVol = vol;
		}
		Logger.d("QplayAidlPlayer", "volume of media player set to :left-" + leftVol + "~right-" + rightVol);
	}

	/**
	 * A NaN fails both comparisons and comes back unchanged.
	 */
	private float clamp(float value, float min, float max) {
		if (value > max) {
			return max;
		} else if (value < min) {
			return min;
		}
		return value;
	}

	@Override
	public void play(MusicInfo musicInfo, boolean manualPermit,
			PlaybackListener playBackListener) {
		super.play(musicInfo, manualPermit, playBackListener);
		Logger.i("QplayAidlPlayer", "play(), musicinfo:" + musicInfo + " , continueLastPlay:" + manualPermit + " ,mPlayerNotifyer:" + playBackListener,
				LogLevel.RELEASE);

		// musicInfo must not be null. An empty or null id reports -100 to the notifier without
		// contacting the client.
		songId = musicInfo.getSongId();
		pausedByUser = false;
		if (TextUtils.isEmpty(songId)) {
			if (notifier != null) {
				notifier.onStateChanged(-100);
			}
		} else {
			Logger.i("QplayAidlPlayer", "start playing");
			if (QplayAidlClient.getInstance().isAvailable()) {
				QplayAidlClient.getInstance().playBySongId(songId, qplayNotifier);
				// If the client is unavailable, nothing is sent and stopped keeps its earlier
				// value.
				stopped = false;
			}
		}
	}

	@Override
	public void prepare(MusicInfo musicInfo, boolean manualPermit,
			PlaybackListener playBackListener) {
		super.prepare(musicInfo, manualPermit, playBackListener);
		Logger.i("QplayAidlPlayer", "outerPlayer playing, musicinfo:" + musicInfo + " , continueLastPlay:" + manualPermit + " ,mPlayerNotifyer:" + playBackListener,
				LogLevel.RELEASE);

		songId = musicInfo.getSongId();
		pausedByUser = false;
		if (TextUtils.isEmpty(songId)) {
			if (notifier != null) {
				notifier.onStateChanged(-100);
			}
		} else {
			Logger.i("QplayAidlPlayer", "outerPlayer playing");

			if (QplayAidlClient.getInstance().isAvailable()) {
				// Same path as play, but the whole MusicInfo goes to playOuter instead of only the
				// id.
				QplayAidlClient.getInstance().playOuter(musicInfo, qplayNotifier);
				stopped = false;
			}
		}
	}

	@Override
	public boolean isPlaying() {
		// An unavailable client counts as not playing.
		if (QplayAidlClient.getInstance().isAvailable()) {
			return QplayAidlClient.getInstance().isPlaying();
		}
		return false;

	}

	@Override
	public boolean resume() {
		pausedByUser = false;
		Logger.i("QplayAidlPlayer", "resume() isPauseByUser:" + pausedByUser + ", mIsStoped:" + stopped,
				LogLevel.RELEASE);
		// A paused, unstopped player resumes, unmutes and returns true. A stopped player with an
		// available client restarts songId and returns false. Any other state does nothing.
		if (!stopped && paused) {
			Logger.i("QplayAidlPlayer", "resume: do");
			QplayAidlClient.getInstance().resume();
			if (notifier != null) {
				notifier.setMuted(false);
			}
			paused = false;
			setLowVolume(false);
			return true;
		} else if (stopped && QplayAidlClient.getInstance().isAvailable()) {
			Logger.w("QplayAidlPlayer", "resume: re-play " + songId);
			// stopped is not cleared here; it changes only when the client later reports status 3.
			QplayAidlClient.getInstance().playBySongId(songId, qplayNotifier);
			return false;
		}

		Logger.w("QplayAidlPlayer", "resume: not do");
		return false;
	}

	@Override
	public boolean pause() {
		// Marking a user pause makes both focus-driven resumes refuse until resume or a new play
		// clears it.
		pausedByUser = true;
		Logger.i("QplayAidlPlayer", "pause() isPauseByUser:" + pausedByUser,
				LogLevel.RELEASE);

		Logger.i("QplayAidlPlayer", "pause: do");
		QplayAidlClient.getInstance().pause();
		if (notifier != null) {
			notifier.onStatusChanged(false);
		}
		paused = true;
		return true;
	}

	@Override
	public boolean resumeByAudioFocus() {
		// The focus flag is cleared even when the resume is then refused. Unlike resume, a
		// successful call passes true to setMuted.
		pausedByFocus = false;
		Logger.i("QplayAidlPlayer", "resumeByAudioFocus() isPauseByUser:" + pausedByUser + ",mPause:" + paused,
				LogLevel.RELEASE);
		if (pausedByUser) {
			Logger.i("QplayAidlPlayer", "mIsPauseByUser is true ======resume music failed ");
			return false;
		}

		if( paused && !stopped )
			{Logger.i("QplayAidlPlayer", "resumeByAudioFocus:  do");
			QplayAidlClient.getInstance().resume();
			if (notifier != null) {
				notifier.setMuted(true);
			}
			paused = false;
			setLowVolume(false);
			return true;}
		Logger.i("QplayAidlPlayer", "resumeByAudioFocus: not do");

		return false;

	}
	public boolean resumeByAudioInnerFocus() {

		Logger.i("QplayAidlPlayer", "resumeByAudioInnerFocus() isPauseByUser:" + pausedByUser + ",mPause:" + paused+",mIsPauseByFocus:" + pausedByFocus,
				LogLevel.RELEASE);
		
		// Either a user pause or an outer focus pause blocks this resume, which the listener uses
		// on focus gain.
		if (pausedByUser || pausedByFocus) {
			Logger.i("QplayAidlPlayer", "resumeByAudioInnerFocus music failed ");
			return false;
		}

		if( paused && !stopped )
			{Logger.i("QplayAidlPlayer", "resumeByAudioInnerFocus:  do");
			QplayAidlClient.getInstance().resume();
			if (notifier != null) {
				notifier.setMuted(true);
			}
			paused = false;
			setLowVolume(false);
			return true;}
		Logger.i("QplayAidlPlayer", "resumeByAudioInnerFocus: not do");

		return false;

	}

	@Override
	public boolean pauseByAudioFocus() {

			// A pause from outer focus replaces any user pause, and the method returns false even
			// though it pauses.
			pausedByFocus = true;
			Logger.i("QplayAidlPlayer", "pauseByAudioFocus: isPlaying = "+
					QplayAidlClient.getInstance().isInitialized()+",isPause = "+QplayAidlClient.getInstance().isPaused());

			QplayAidlClient.getInstance().pause();
			pausedByUser = false;
			paused = true;
			return false;

	}
	public boolean pauseByAudioInnerFocus() {

			// Neither pause flag changes, so a later inner resume can proceed unless the user or
			// outer focus also paused.
			Logger.i("QplayAidlPlayer", "pauseByAudioInnerFocus: ");
	
			QplayAidlClient.getInstance().pause();
			paused = true;
			return false;

	}
	@Override
	public void stop() {
		Logger.i("QplayAidlPlayer", "stop: ");
		// Setting stopped first makes a later resume restart the song rather than continue it.
		stopped = true;
		QplayAidlClient.getInstance().cancelProgressTimer();
		QplayAidlClient.getInstance().stop();
	}

	@Override
	public void release() {
		Logger.i("QplayAidlPlayer", "release()");
		stopped = true;
		QplayAidlClient.getInstance().cancelProgressTimer();
		// Unlike stop, release also cancels the client's play timer.
		QplayAidlClient.getInstance().cancelPlayTimer();
		QplayAidlClient.getInstance().stop();
	}

	/**
	 * Only logs the request together with the current flags.
	 */
	public void setLowVolume(boolean lowVolume) {
		Logger.i("QplayAidlPlayer", "setLowVolume low:" + lowVolume + " ,mCurrentLowVol:" + currentLowVolume + ",mPause:" + paused);
	}
	
	/**
	 * Transient loss and loss both pause through the inner path, ducking calls setLowVolume(true)
	 * and gain defers to handleFocusGain. lastFocusChange is recorded after every change,
	 * including unhandled ones.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		// Cleared after the resume that follows a LOSS, so the fall-through below does not resume
		// a second time.
		private boolean resumeAllowed = true;
		private int lastFocusChange;

		@Override
		public void onAudioFocusChange(int focusChange) {
			Logger.d("QplayAidlPlayer","onAudioFocusChange>>>" + focusChange);
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				pauseByAudioInnerFocus();
				Logger.d("QplayAidlPlayer","pauseByAudioFocus AudioFocus loss transient");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				Logger.d("QplayAidlPlayer","pauseByAudioFocus AudioFocus loss");
				pauseByAudioInnerFocus();
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				Logger.d("QplayAidlPlayer","setLowVolume true AudioFocus duck");
				QplayAidlPlayer.this.setLowVolume(true);
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				Logger.d("QplayAidlPlayer","setLowVolume false AudioFocus gain");
				handleFocusGain();
			}

			lastFocusChange = focusChange;
		}

		private void handleFocusGain() {
			// After LOSS, gain resumes once, clears resumeAllowed, falls through, sets it back to
			// true and breaks. After LOSS_TRANSIENT with resumeAllowed true, gain resumes once.
			// After a duck, gain only restores volume. Any other previous value, such as a
			// repeated GAIN, returns without touching volume.
			switch (lastFocusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			{
				resumeByAudioInnerFocus();
				resumeAllowed = false;
			}
			// falls through: the flag is re-armed without a second resume
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            if(resumeAllowed)
                resumeByAudioInnerFocus();
            else
                resumeAllowed = true;
            break;
			default:
				return;
			}
			
			// Reached only by the three handled loss cases, which then restore normal volume.
			QplayAidlPlayer.this.setLowVolume(false);
		}
	};
	
	private float lowVolumeLevel = 0.7f;
}
