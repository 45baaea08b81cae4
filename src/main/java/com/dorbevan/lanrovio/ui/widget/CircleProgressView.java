/*
 * Draws a 0–100 percent ring: a light gray circle with a round-capped arc on top, white unless
 * `setColor` changes it. `setProgress` sets the value either directly or through a `ValueAnimator`
 * that redraws on every step. Only `onDraw` clamps the stored value, so values outside 0–100 are
 * kept but drawn at the nearest end.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形百分比进度 (0-100).
 */
public class CircleProgressView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is 4 dp, shared by both paints.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int value, boolean animate) {
        if (animator != null) {
            // Cancelled even when not animating, so a running animator cannot later overwrite the
            // value set directly.
            animator.cancel();
        }
        if (!animate) {
            progress = value;
            invalidate();
            return;
        }
        // Starts from the current, possibly mid-animation, progress. No duration is set, so
        // `ValueAnimator`'s default of 300 ms applies.
        animator = ValueAnimator.ofFloat(progress, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set(half, half, size - half, size - half);
        canvas.drawArc(rect, -90, 360, false, bgPaint);
        // The value is clamped to 0–100 before it becomes an angle: 75 draws 270°, 120 draws 360°,
        // and -10 draws nothing.
        canvas.drawArc(rect, -90, 360 * Math.max(0, Math.min(progress, 100)) / 100, false, progressPaint);
    }
}
