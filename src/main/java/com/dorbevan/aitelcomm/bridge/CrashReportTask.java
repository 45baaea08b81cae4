package com.dorbevan.aitelcomm.bridge;

import com.dorbevan.lanrovio.CrashHandler;

import app.task.Task;

/**
 * Installs the app's crash handler in the music process.
 */
public class CrashReportTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        CrashHandler.getInstance().init(context);
    }
}
