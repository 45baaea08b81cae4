/*
 * Entry point for the module named voice. onCreate keeps the application in a static field for
 * getApplication and starts AppInitTask on a new thread, so initialization runs off the calling
 * thread.
 */
package com.dorbevan.lanrovio.voice.service;

import app.util.Logger;

import com.dorbevan.annotation.Module;
import com.dorbevan.lanrovio.voice.AppInitTask;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.module.BaseModule;

@Module(name = "voice")
public class VoiceModule extends BaseModule {

    private static MaApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        long st = System.currentTimeMillis();
        application = maApplication;

        AppInitTask appInitTask = new AppInitTask();
        new Thread(appInitTask).start();

        // The logged time covers only the start of the init thread, not its completion.
        Logger.error("DDSServiceApplication", "LauncherTime --> " + (System.currentTimeMillis() - st));
    }

    @Override
    public void onTerminate() {
        com.dorbevan.aibase.common.Logger.info("DDSServiceApplication", "onTerminate");
        super.onTerminate();
    }

    /**
     * Null until onCreate has run.
     */
    public static MaApplication getApplication() {
        return application;
    }

}
