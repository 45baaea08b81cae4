package com.dorbevan.lanrovio.navigation.ui.trafficbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical bar of the route's traffic: one coloured segment per road stretch, the first stretch at
 * the bottom, each as tall as its share of the route's length.
 */
public class TrafficProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] lengths = new int[0];
    private int[] colors = new int[0];

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * lengths and colors pair up by index; extra entries of either are ignored.
     */
    public void setSegments(int[] lengths, int[] colors) {
        this.lengths = lengths != null ? lengths : new int[0];
        this.colors = colors != null ? colors : new int[0];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.min(lengths.length, colors.length);
        long total = 0;
        for (int i = 0; i < count; i++) {
            total += Math.max(0, lengths[i]);
        }
        if (total == 0) {
            return;
        }
        float bottom = getHeight();
        for (int i = 0; i < count; i++) {
            float top = bottom - getHeight() * Math.max(0, lengths[i]) / (float) total;
            paint.setColor(colors[i]);
            canvas.drawRect(0, top, getWidth(), bottom, paint);
            bottom = top;
        }
    }
}
