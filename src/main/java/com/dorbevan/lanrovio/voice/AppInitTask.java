/*
 * Runs startup initialization against the application object from VoiceModule: AiBaseManager and
 * the network monitor are set up first, then Bugly crash reporting through initCrashReport.
 */
package com.dorbevan.lanrovio.voice;

import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.lanrovio.voice.service.VoiceModule;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 主要的初始化调用
 *
 */
public class AppInitTask implements Runnable {

    @Override
    public void run() {
        AiBaseManager.getInstance().init(VoiceModule.getApplication());
        NetWorkMonitorManager.getInstance().init(VoiceModule.getApplication());

        initCrashReport();
    }

    private void initCrashReport() {

        /**
         * 配置bugly
         */
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(VoiceModule.getApplication());
        // ANR and native crash monitoring are both switched on in the strategy before
        // initCrashReport receives it.
        strategy.setEnableANRCrashMonitor(true);//anr
        strategy.setEnableNativeCrashMonitor(true);//native

        /**
         * 初始化bugly
         */
        CrashReport.initCrashReport(VoiceModule.getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);
    }
}
