/*
 * Returns the shared LoggerConfig, so callers can set the log level.
 */
package com.dorbevan.aibase.common.logger;

public class Logger {

    public static LoggerConfig init() {
        return LoggerConfig.getInstance();
    }
}
