/*
 * Interpolates linearly between two fixed colours, one RGB channel at a time, and returns an
 * opaque colour for a given fraction of the way from start to end.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.graphics.Color;

/**
 * 色彩渐变
 **/
public class ColorBlender {

    private int colorStart;
    private int colorEnd;

    public ColorBlender(int colorStart, int colorEnd) {
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
    }

    /**
     * Alpha from both colours is ignored, so the result is always fully opaque. Each channel is
     * rounded by adding 0.5 before the int cast: red 0 to 255 at offset 0.5 gives 127.5 + 0.5 =
     * 128.
     */
    public int blend(float offset) {
        int r1 = Color.red(colorStart);
        int b1 = Color.blue(colorStart);
        int g1 = Color.green(colorStart);
        int r2 = Color.red(colorEnd);
        int b2 = Color.blue(colorEnd);
        int g2 = Color.green(colorEnd);
        int a = 255;
        int r = (int) (r1 + ((r2 - r1) * offset + 0.5));
        int g = (int) (g1 + ((g2 - g1) * offset + 0.5));
        int b = (int) (b1 + ((b2 - b1) * offset + 0.5));
        return Color.argb(a, r, g, b);
    }
}
