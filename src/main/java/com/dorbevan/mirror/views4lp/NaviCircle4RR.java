/*
 * Draws a round progress ring centred in the padded area. It paints a blue disc, then a grey wedge
 * over the share not yet reached, then a black disc that covers all but a 4 px rim. setProgress
 * clamps its input to 0–100 and keeps it for the next draw.
 */
package com.dorbevan.mirror.views4lp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class NaviCircle4RR extends View {
    private int progress = 25;

    public NaviCircle4RR(Context context) {
        super(context);
    }

    public NaviCircle4RR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        if (progress > 100)
            progress = 100;
        if (progress < 0)
            progress = 0;
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // The radius fits the shorter content side, less 6 px, so the ring stays inside the view.
        int r = (width < height) ? width / 2 : height / 2;
        r -= 6;

        mPaint.setStrokeWidth(4);

        mPaint.setColor(0xff0055ff);
        canvas.drawCircle(paddingLeft + width / 2, paddingTop + height / 2, r, mPaint);

        mPaint.setColor(0xff888888);
        RectF rectF = new RectF(paddingLeft + width / 2 - r, paddingTop + height / 2 - r,
                paddingLeft + width / 2 + r, paddingTop + height / 2 + r);
        if (progress >= 0) {
            // The grey wedge covers the missing share and ends at 90°, the bottom. With progress
            // 25 the angle is 270, so grey runs clockwise from 180° (left) to the bottom, and blue
            // shows only from bottom to left.
            int angle = (100 - progress) * 360 / 100;
            canvas.drawArc(rectF, 90 - angle, angle, true, mPaint);
        }

        mPaint.setColor(0xff000000);
        canvas.drawCircle(paddingLeft + width / 2, paddingTop + height / 2, r - 4, mPaint);
    }
}
