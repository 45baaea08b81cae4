/*
 * Creates and registers one process-wide VoicePresenter, then initialises VoiceSquareModel at
 * startup.
 */
package com.dorbevan.lanrovio.tasks;

import android.annotation.SuppressLint;

import com.dorbevan.lanrovio.voice.presenter.VoicePresenter;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.voicesquare.VoiceSquareModel;

import app.task.Task;

public class VoiceInitTask extends Task {
    @SuppressLint("StaticFieldLeak")
    private static VoicePresenter voiceService;

    @Override
    public void logStart() {
        super.logStart();
        initVoice();
        VoiceSquareModel.getInstance().init(context);
    }

    public static void initVoice() {
        // The null check makes repeat calls do nothing, so the presenter is registered with
        // ModuleRegistry only once.
        if (voiceService == null) {
            voiceService = new VoicePresenter();
            ModuleRegistry.register(voiceService);
        }
    }
}
