package com.dorbevan.aibase.config;

public class MirrorConfig {

    /** Whether a HUD is connected. */
    public static volatile boolean HUD_CONNECTED;
}
