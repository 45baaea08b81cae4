/*
 * Application-module startup: after the base onCreate it keeps the inherited MaApplication in a
 * static field and initialises ContextHolder with it. It then queues five init tasks on the
 * ContextHolder singleton, starts them, and logs how many milliseconds startup took.
 */
package com.dorbevan.aitelcomm;

import android.app.Application;

import app.ContextHolder;
import app.util.Logger;
import com.dorbevan.aitelcomm.bridge.AibaseInitTask;
import com.dorbevan.aitelcomm.bridge.CrashReportTask;
import com.dorbevan.aitelcomm.bridge.MusicInitTask;
import com.dorbevan.aitelcomm.bridge.QplayInitTask;
import com.dorbevan.aitelcomm.bridge.XmlyInitTask;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.module.AppModule;

public class AitelcommApplication extends AppModule {
    private static MaApplication application;

    @Override
    public void onCreate() {
        long startTime = System.currentTimeMillis();
        super.onCreate();

        // Read only after super.onCreate has run; until this line runs, getApplication returns
        // null.
        application = maApplication;
        ContextHolder.init(application);

        //获取单例
        ContextHolder.getInstance()
                .addTask(new AibaseInitTask())
                .addTask(new XmlyInitTask())
                .addTask(new QplayInitTask())
                .addTask(new MusicInitTask())
                .addTask(new CrashReportTask())
                .start();

        Logger.error("AiTelcomm", "LauncherTime --> " + (System.currentTimeMillis() - startTime));
    }

    public static Application getApplication() {
        return application;
    }
}
