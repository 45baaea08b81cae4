/*
 * The application delegate's onCreate stores the framework application in a static field for later
 * lookup. It then starts InitTask on a new thread, sets up Bugly crash reporting with ANR and
 * native crash monitoring, and logs how long onCreate took.
 */
package com.dorbevan.aicore;

import app.util.Logger;

import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.delegate.ApplicationDelegate;
import com.tencent.bugly.crashreport.CrashReport;

public class AICoreApplication extends ApplicationDelegate
{
    private static MaApplication application;

    @Override
    public void onCreate()
    {
        long start = System.currentTimeMillis();
        super.onCreate();

        // The static must be set before the thread starts, because InitTask reads it through
        // getApplication.
        application = maApplication;
        InitTask initTask = new InitTask();
        new Thread( initTask ).start();
        initCrashReport();

        long end = System.currentTimeMillis();
        // Logged at error level, showing the milliseconds spent in this onCreate.
        Logger.error( "AICoreApplication", "LauncherTime --> " + ( end - start ) );
    }

    private void initCrashReport()
    {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy( application );
        strategy.setEnableANRCrashMonitor( true ); // 是否监控ANR
        strategy.setEnableNativeCrashMonitor( true ); // 是否监控底层C/C++ crash
        CrashReport.initCrashReport( application, "YOUR_BUGLY_APP_ID", false, strategy );
    }

    public static MaApplication getApplication() {
        return application;
    }
}
