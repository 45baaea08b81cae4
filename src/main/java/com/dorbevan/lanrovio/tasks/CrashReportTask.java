package com.dorbevan.lanrovio.tasks;

import com.dorbevan.lanrovio.CrashHandler;

import app.task.Task;

/**
 * Installs the app's crash handler first, so a crash in any later task leaves a trace.
 */
public class CrashReportTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        CrashHandler.getInstance().init(context);
    }
}
