/*
 * Draws a gray ring and, over it, a round-capped arc whose angle is the current value's share of
 * the maximum. Both start at the top and run clockwise. `setProgressNum` animates the current
 * value. Each animation step asks the listener for the text of the bound `TextView` and for the
 * arc colour, then redraws. Without a listener, only the arc moves.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 圆弧进度条: 按 当前值/最大值 画圆弧, 进度变化时以动画过渡, 并可把进度文字写到绑定的 TextView.
 */
public class CircleBarView extends View {

    public interface OnAnimationListener {
        SpannableString getProgressText(float maxValue, float currentValue, float angle);

        void applyProgressColor(Paint paint, float maxValue, float currentValue, float angle);
    }

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxNum = 100;
    private float currentNum;
    private TextView textView;
    private OnAnimationListener listener;
    private ValueAnimator animator;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp; at density 3 that is 18 px.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(stroke);
        bgPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setMaxNum(float maxNum) {
        // Nothing is redrawn here; the new maximum shows on the next animation step or draw.
        this.maxNum = maxNum;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * 在 time 毫秒内把进度从当前值过渡到 num.
     */
    public void setProgressNum(float num, int time) {
        if (animator != null) {
            // The running animator is cancelled, and the new one starts from `currentNum`, where
            // the old one stopped, so the arc does not jump.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(currentNum, num);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentNum = (float) animation.getAnimatedValue();
                float angle = sweepAngle();
                if (listener != null) {
                    // Text is written only when both a listener and a `TextView` are set; the
                    // colour needs just the listener.
                    if (textView != null) {
                        textView.setText(listener.getProgressText(maxNum, currentNum, angle));
                    }
                    listener.applyProgressColor(progressPaint, maxNum, currentNum, angle);
                }
                invalidate();
            }
        });
        animator.start();
    }

    private float sweepAngle() {
        // The value is capped at the maximum, and a maximum of 0 or less gives no arc. With a
        // maximum of 100, 25 gives 90° and 150 gives 360°.
        return maxNum <= 0 ? 0 : 360 * Math.min(currentNum, maxNum) / maxNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the stroke stays inside the square. With a 6 dp stroke at
        // density 2 (12 px), a 200 px view gets the rectangle 6..194.
        float half = bgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set(half, half, size - half, size - half);
        // -90° is 12 o'clock. The full gray circle is drawn first, so the progress arc covers it.
        canvas.drawArc(rect, -90, 360, false, bgPaint);
        canvas.drawArc(rect, -90, sweepAngle(), false, progressPaint);
    }
}
