package com.dorbevan.aibase.common.logger;

/**
 * The one log level of the process; it starts at RELEASE.
 */
public class LoggerConfig {

    private static final LoggerConfig instance = new LoggerConfig();

    private volatile LogLevel logLevel = LogLevel.RELEASE;

    public static LoggerConfig getInstance() {
        return instance;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isLoggable(LogLevel level) {
        return level.ordinal() <= logLevel.ordinal();
    }
}
