/*
 * Thin wrapper that AutoWorker uses to drive the voice stack. It registers listeners with
 * VoiceMessageManager, sends text and stops dialogs through VoiceService, and starts a dialog
 * through the registered voice module.
 */
package com.dorbevan.autotest.worker;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.WeakReference;

public class VoiceOperation {
    public void registerListener(WeakReference<DefaultVoiceListener> listener) {
        VoiceMessageManager.getInstance().registerListener(listener);
    }

    public void unregisterListener(WeakReference<DefaultVoiceListener> listener) {
        VoiceMessageManager.getInstance().unregisterListener(listener);
    }

    public void triggerInputText(String text) {
        Logger.d("VoiceOperation", "triggerInputText==>" + text);
        VoiceService.getInstance().sendText(text);
    }

    /**
     * The dialog is stopped before all speech is stopped.
     */
    public void stopDialog() {
        Logger.d("VoiceOperation", "stopDialog");
        VoiceService.getInstance().stopDialog();
        VoiceService.getInstance().stopAllSpeech();
    }

    public void awake() {
        Logger.d("VoiceOperation", "awake==>");
        // The voice module's close() starts a dialog; the music pages' voice buttons call it too.
        if (ModuleRegistry.hasVoiceModule()) ModuleRegistry.getVoiceModule().close();
    }

    /**
     * Stops speech, then reports a voice-state change of true through VoiceMessageManager, the
     * same manager that registerListener adds listeners to.
     */
    public void goBackHome() {
        Logger.d("VoiceOperation", "goBackHome==>");
        VoiceService.getInstance().stopAllSpeech();
        VoiceMessageManager.getInstance().notifyVoiceStateChanged(true);
    }
}
