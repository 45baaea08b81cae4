/*
 * Draws a progress ring. setProgress clamps and stores a percentage and then invalidates the view.
 * onDraw fits a square oval to the smaller side of the view, draws a full grey circle, then draws
 * the coloured arc and the centred percent text over it.
 */
package com.dorbevan.car.obd.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Detection progress ring: a grey track and an arc for the percentage, with the number in the
 * middle.
 */
public class ProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 6dp stroke is converted to pixels, e.g. 18px at density 3, and both rings share it.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(0xFF3D96CC);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Values are clamped to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke on every side, because the stroke is centred on the
        // oval edge and would otherwise be clipped at the view bounds.
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight()) - 2 * half;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise, so a progress of 25
        // gives a sweep of 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
        // Ascent is negative, so subtracting half of ascent+descent moves the baseline down and
        // centres the text vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
