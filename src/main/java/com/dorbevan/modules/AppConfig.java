/*
 * Holds process-wide settings as public static fields with matching static getters and setters, so
 * every caller shares one copy and writes through a setter or the field itself are equally
 * visible; nothing here synchronizes access.
 */
package com.dorbevan.modules;

/**
 * 应用配置类，采用静态全局配置
 *
 */
public class AppConfig {

    /**
     * Starts as the four-character text "null", not a null reference, so a check for null will not
     * detect that no channel was set.
     */
    public static String channel = "null";
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;
    public static boolean testEnabled = false;
    public static boolean demoEnabled = false;
    public static boolean offlineEnabled = false;

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        AppConfig.channel = channel;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean debug) {
        debugEnabled = debug;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDemoEnabled() {
        return demoEnabled;
    }

    public static void setDemoEnabled(boolean demoEnabled) {
        AppConfig.demoEnabled = demoEnabled;
    }

    public static boolean isTestEnabled() {
        return testEnabled;
    }

    public static void setTestEnabled(boolean testEnabled) {
        AppConfig.testEnabled = testEnabled;
    }

    /**
     * offlineEnabled has a setter here but no getter, so readers use the field directly.
     */
    public static void setOfflineEnabled(boolean offln) {
        offlineEnabled = offln;
    }
}
