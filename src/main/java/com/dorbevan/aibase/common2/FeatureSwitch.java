package com.dorbevan.aibase.common2;

public class FeatureSwitch {

    /**
     * A global flag that starts off, and any code can switch it.
     */
    public static boolean enabled = false;

    /**
     * The screen is shown mirrored (for a windscreen HUD reflection).
     */
    public static boolean mirrorMode = false;
}
