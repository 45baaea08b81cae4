/*
 * Holds one process-wide mutable flag, dataTransformed, initially false.
 */
package com.dorbevan.lanrovio.navigation.flags;

public class NaviFlags {
    public static boolean dataTransformed = false;
}
