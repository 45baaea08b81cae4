package com.norrenia.blehud.model;

/**
 * The HUD reported its ADAS brake mode or brake strength.
 */
public class HudStatusEvent {
    private final int value;

    public HudStatusEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
