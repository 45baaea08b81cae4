package com.norrenia.blehud.model;

/**
 * The HUD reported its ADAS blind-point setting.
 */
public class HudStateEvent {
    private final int value;

    public HudStateEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
