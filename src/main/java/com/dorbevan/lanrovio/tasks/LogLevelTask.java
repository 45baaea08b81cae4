/*
 * Sets the shared Logger to `LogLevel.FULL` when the task runs, after the base `logStart` has been
 * called.
 */
package com.dorbevan.lanrovio.tasks;

import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.logger.Logger;

import app.task.Task;

public class LogLevelTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        Logger.init().setLogLevel(LogLevel.FULL);
    }
}
