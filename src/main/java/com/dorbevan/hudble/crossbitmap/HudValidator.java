package com.dorbevan.hudble.crossbitmap;

/**
 * Checks on text read from the HUD.
 */
public class HudValidator {

    /**
     * True for a non-empty run of decimal digits, so Integer.parseInt can read it.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }
}
