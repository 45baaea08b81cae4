/*
 * When the task starts, initializes Bugly crash reporting from the task's context with ANR and
 * native crash monitoring turned on.
 */
package com.dorbevan.ailbs.init;

import app.task.Task;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportInitTask extends Task {
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void logStart() {
        initCrashReport();
    }

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setEnableANRCrashMonitor(true);
        strategy.setEnableNativeCrashMonitor(true);
        // The third argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }
}
