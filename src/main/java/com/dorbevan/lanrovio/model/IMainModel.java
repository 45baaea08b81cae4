/*
 * Declares the operations MainModel provides: voice observer and listener registration, location
 * update control, voice wake-up, and opening navigation, traffic, phone and music. It also
 * declares a local music scan and device registration.
 */
package com.dorbevan.lanrovio.model;

import com.dorbevan.lanrovio.voice.VoiceMessageManager;

import java.lang.ref.WeakReference;

public interface IMainModel {
    void registerVoiceMessageObserver();

    void requestLocationData();

    void removeLocationUpdate();

    void registerVoiceMessageListener(WeakReference<VoiceMessageManager.VoiceMessageListener> listener);

    void unregisterVoiceMessageListener(WeakReference<VoiceMessageManager.VoiceMessageListener> listener);

    void unregisterVoiceMessageObserver();

    void wakeUp();

    void startNavi();

    void startTraffic();

    void startPhone();

    void startMusic();

    void searchLocalMusic();

    void registerDevice();
}
