/*
 * Declares adding and removing voice message listeners, each passed as a WeakReference to a
 * VoiceMessageManager listener.
 */
package com.dorbevan.lanrovio.model;

import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import java.lang.ref.WeakReference;

public interface IVoiceTipModel {

    void registerVoiceMessageListener(WeakReference<VoiceMessageManager.VoiceMessageListener> listener);

    void unregisterVoiceMessageListener(WeakReference<VoiceMessageManager.VoiceMessageListener> listener);
}
