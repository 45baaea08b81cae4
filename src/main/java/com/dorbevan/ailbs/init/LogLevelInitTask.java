/*
 * When the task starts, sets the shared logger configuration to the FULL level; isReady always
 * reports false.
 */
package com.dorbevan.ailbs.init;

import app.task.Task;

import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common.logger.LoggerConfig;

public class LogLevelInitTask extends Task {
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void logStart() {
        LoggerConfig.getInstance().setLogLevel(LogLevel.FULL);
    }
}
