/*
 * Gives the process-wide LoggerConfig under another class name.
 */
package com.dorbevan.aibase.common.logger;

public class LogConfig {

    public static LoggerConfig getInstance() {
        return LoggerConfig.getInstance();
    }
}
