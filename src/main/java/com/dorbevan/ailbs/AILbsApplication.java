/*
 * Application entry point that, after the adapter's own onCreate, publishes the MaApplication in a
 * static field, initializes ContextHolder with it and starts a chain of init tasks, then logs how
 * long startup took. The static helpers read that field, so they only work after onCreate;
 * onTerminate releases NaviManager.
 */
package com.dorbevan.ailbs;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.init.AiBaseInitTask;
import com.dorbevan.ailbs.init.CrashReportInitTask;
import com.dorbevan.ailbs.init.LogLevelInitTask;
import com.dorbevan.ailbs.init.NoOpInitTask;
import com.dorbevan.ailbs.init.SdkInitTask;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.application.MaApplicationAdapter;

import app.ContextHolder;

public class AILbsApplication extends MaApplicationAdapter {
    private static MaApplication application;

    public static MaApplication getMaApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        long time = System.currentTimeMillis();
        super.onCreate();

        // getMaApplication returns null, and getScreenSize fails, until this assignment runs.
        application = maApplication;

        // 初始化Application的Context上下文
        ContextHolder.init(application);
        // 通常在应用入口添加初始化任务并启动任务
        ContextHolder.getInstance()
                .add(new AiBaseInitTask())
                .add(new SdkInitTask())
                .add(new NoOpInitTask())
                .add(new LogLevelInitTask())
                .add(new CrashReportInitTask())
                .start();
        // The elapsed time covers super.onCreate, ContextHolder setup and starting every init
        // task.
        app.util.Logger.error("AILbsApplication", "LauncherTime --> " + (System.currentTimeMillis() - time));
    }

    public static Point getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getMaApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Pixel size of the default display as reported by its DisplayMetrics.
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases navigation resources before logging, using the context that NaviManager.init
        // stored.
        NaviManager.getInstance().release();
        Logger.log("AILbsApplication","Application onTerminate", LogLevel.RELEASE);
    }
}
