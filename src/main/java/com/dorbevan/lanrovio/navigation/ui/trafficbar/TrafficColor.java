/*
 * Fixed palette of traffic colours, each storing its red, green and blue components as 0 to 255
 * values, which the getters read back.
 */
package com.dorbevan.lanrovio.navigation.ui.trafficbar;

public enum TrafficColor {
    GRAY(209, 209, 209),
    BLUE(0, 145, 255),
    GREEN(0, 186, 31),
    ORANGE(255, 186, 0),
    RED(243, 29, 32),
    DARK_RED(168, 9, 11);

    private int red;
    private int green;
    private int blue;

    TrafficColor(int r, int g, int b) {
        this.red = r;
        this.green = g;
        this.blue = b;
    }

    @Override
    public final String toString() {
        // Appends the components after the constant name, separated by full-width commas, for
        // example RED(243，29，32).
        return super.toString() + "(" + red + "，" + green + "，" + blue + ")";
    }

    public final int getRed() {
        return red;
    }

    public final int getGreen() {
        return green;
    }

    public final int getBlue() {
        return blue;
    }
}
