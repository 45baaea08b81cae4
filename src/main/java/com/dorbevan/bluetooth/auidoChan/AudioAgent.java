/*
 * Handles audio focus for one client. requestAudioFocus asks AudioManager for transient focus on
 * stream type 9 and records whether it was granted. The inner listener turns system focus changes
 * into onAudioFocusGain and onAudioFocusLoss callbacks, but only when mAudioFocusGained actually
 * flips, so repeated events do not notify twice. abandonAudioFocus releases focus through the same
 * listener object that was registered and clears the flag.
 */
package com.dorbevan.bluetooth.auidoChan;

import android.content.Context;
import android.media.AudioManager;

import com.dorbevan.aibase.common.AILog;

public class AudioAgent {
	private final static String TAG = "AudioAgent";
	private Context mContext;
	private AudioManager mAudioManager;
	private OnAudioAgentListener mInListener;
	/**
	 * Last focus-change code received, or -1 before any event; it is only stored and logged.
	 */
	private int mAudioFocusState = -1;
	private boolean mAudioFocusGained = false;

	public AudioAgent(Context context, OnAudioAgentListener listener) {
		mContext = context;
		mInListener = listener;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public boolean requestAudioFocus() {
		if (mAudioFocusGained == true) {
			AILog.i(TAG, "requestAudioFocus(), Audio Focus has been gained!");
			return mAudioFocusGained;
		}
		// 注册音频焦点监听器，流类型9
		int result = mAudioManager.requestAudioFocus(mAudioFocusListener,
				9, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		// Any result other than AUDIOFOCUS_REQUEST_GRANTED leaves the flag false, so the next call
		// asks again.
		mAudioFocusGained = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		AILog.i(TAG, "requestAudioFocus(), result=" + result);
		return mAudioFocusGained;
	}

	public void abandonAudioFocus() {
		int result = mAudioManager.abandonAudioFocus(mAudioFocusListener);
		AILog.i(TAG, "abandonAudioFocus(), result=" + result);
		// Cleared whatever the result, and no loss callback is sent for a release the client asked
		// for.
		mAudioFocusGained = false;
	}

	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			AILog.i(TAG, "onAudioFocusChange(" + focusChange + "), mAudioFocusState=" + mAudioFocusState + ", mAudioFocusGained=" + mAudioFocusGained);

			mAudioFocusState 	= focusChange;
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				AILog.v(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
				if (false == mAudioFocusGained) {
					mAudioFocusGained = true;
					mInListener.onAudioFocusGain();
				}
				break;
			// There is no break, so a permanent loss falls through to the transient-loss handling
			// and both notify the client.
			case AudioManager.AUDIOFOCUS_LOSS:
				AILog.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				AILog.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
				if (mAudioFocusGained) {
					mAudioFocusGained = false;
					mInListener.onAudioFocusLoss();
				}
				break;
			// Ducking leaves the flag unchanged and sends no callback.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break;
			default:
				AILog.e(TAG, "Unknown audio focus change code" + focusChange);
			}
		}
	};

	public interface OnAudioAgentListener {
		public void onAudioFocusGain();

		public void onAudioFocusLoss();
	}
}
