package com.dorbevan.lanrovio.phone.ui;

/**
 * Provide UI system tuning parameters.
 */
public class UISettings {

    /** Delay before showing UI. */
    public static final int UISHOW_DELAY = 100;
}
