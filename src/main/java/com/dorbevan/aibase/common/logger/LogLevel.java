package com.dorbevan.aibase.common.logger;

/**
 * RELEASE lines are always written; FULL lines only once LoggerConfig is set to FULL.
 */
public enum LogLevel {
    RELEASE,
    FULL
}
