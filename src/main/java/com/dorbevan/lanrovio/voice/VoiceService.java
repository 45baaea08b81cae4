/*
 * Lazily created singleton that forwards speech commands to the voice module in ModuleRegistry.
 * Each call into the module is guarded by a check that one is registered, so without a module
 * these methods do nothing to it; start receives the bundle that VoiceModule builds.
 */
package com.dorbevan.lanrovio.voice;

import android.content.Context;
import android.os.Bundle;

import com.dorbevan.aibase.component.voice.WakeWordConfig;
import com.dorbevan.modules.ModuleRegistry;

public class VoiceService {

    private static volatile VoiceService instance;

    private VoiceService() {
    }

    /**
     * Creation happens under the class lock, so concurrent first calls share one instance.
     */
    public static VoiceService getInstance() {
        synchronized(VoiceService.class) {
            if (instance == null) {
                synchronized (VoiceService.class) {
                    instance = new VoiceService();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the bundle, with its action and config, to the module's init; restarts take this same
     * path.
     */
    public void start(Context context, Bundle bundle) {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().init(context,bundle);
        }
    }

    public void sendText(String text) {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().speak(text);
        }
    }

    public void stop() {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().stop();
        }
    }

    public void setVoiceMode(int i,boolean b) {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().setCommandModeEnabled(i,b);
        }
    }

    public void setVocabularies(WakeWordConfig[] configs) {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().setSettings(configs);
        }
    }

    public void stopDialog() {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().refresh();
        }
    }

    public void cancelRecognition() {
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().clear();
        }
    }


    /**
     * Reports the dialog as ended with code 0 to VoiceMessageManager even when no voice module
     * exists, then calls the module's start.
     */
    public void stopAllSpeech() {
        VoiceMessageManager.getInstance().notifyDialogEnded(0);
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().start();
        }
    }


}
