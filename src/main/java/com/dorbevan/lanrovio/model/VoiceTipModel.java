/*
 * Passes registration and removal of weak-referenced voice message listeners straight to the
 * shared VoiceMessageManager instance, keeping no state of its own.
 */
package com.dorbevan.lanrovio.model;

import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import java.lang.ref.WeakReference;

public class VoiceTipModel implements IVoiceTipModel {

	@Override
	public void registerVoiceMessageListener(
			WeakReference<VoiceMessageManager.VoiceMessageListener> listener) {
		// Only the WeakReference is handed on, so this model keeps nothing that would hold the
		// listener alive.
		VoiceMessageManager.getInst().registerListener(listener);
	}

	@Override
	public void unregisterVoiceMessageListener(
			WeakReference<VoiceMessageManager.VoiceMessageListener> listener) {
		VoiceMessageManager.getInst().unregisterListener(listener);
	}

}
