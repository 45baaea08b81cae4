package com.dorbevan.aibase.common2;

public class FeatureSwitch {

    /**
     * A global flag that starts off, and any code can switch it.
     */
    public static boolean enabled = false;
}
