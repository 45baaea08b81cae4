package com.dorbevan.assistant;

import com.dorbevan.lanrovio.phone.command.PhoneApiRouter;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.modules.ModuleRegistry;

/**
 * The voice assistant as the phone module sees it: ready once the voice module is registered and
 * DDS has initialized, busy while a dialog is running.
 */
public class AssistantManager {
    private static final AssistantManager instance = new AssistantManager();

    public static AssistantManager getInstance() {
        return instance;
    }

    public static boolean isReady() {
        return ModuleRegistry.hasVoiceModule() && VoiceMessageManager.getInstance().getDdsInitialized();
    }

    public static boolean isBusy() {
        return VoiceMessageManager.getInstance().getDialogActive();
    }

    /**
     * VoiceController.refresh() is the stopDialog request of the voice module.
     */
    public void stopDialog() {
        ModuleRegistry.getVoiceModule().refresh();
    }

    public void syncContacts() {
        PhoneApiRouter.onQuery("com.dorbevan.phone.sync.contacts", "");
    }
}
