/*
 * Returns an ARGB colour int with its alpha replaced by the given value, rejecting any alpha
 * outside 0 to 255.
 */
package com.dorbevan.lanrovio.ui;

import android.graphics.Color;

public class ColorUtils {
    public static int withAlpha(int color, int alpha) {
        if(alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("The alpha should be 0 - 255.");
        }
        return Color.argb(alpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }
}
