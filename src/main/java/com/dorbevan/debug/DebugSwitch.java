/*
 * Holds one process-wide static debug flag, which is false until set.
 */
package com.dorbevan.debug;

/**
 * 调试开关
 */

public class DebugSwitch {

    public static boolean enabled = false;

    public static void checkEnabled() {
        if (!enabled) {
        }
    }
}
