/*
 * Animates a guide on the content area: red rings centred on the bottom middle, and a green curve
 * starting there. onSizeChanged sets the geometry and onDraw paints the current state. A step
 * posted from onDraw moves the curve end and ring offset and then asks for a redraw, so the fields
 * below are state shared by drawing and stepping. The curve end sweeps from the top middle down
 * and right to the bottom-right corner, back again, and repeats.
 */
package com.dorbevan.mirror.views4lp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class NaviGuideLine extends View {

    public NaviGuideLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public NaviGuideLine(Context context) {
        super(context);
        initPaint(context);
    }

    /**
     * Content-area size without padding, set in onSizeChanged and used by both drawing and
     * stepping.
     */
    int width = 0;
    int height = 0;

    /**
     * The curve always starts at the bottom middle; cur is its moving end.
     */
    int startX = 0;
    int startY = 0;
    int curX = 0;
    int curY = 0;

    /**
     * Second control point of the cubic curve; the first control point is the start itself.
     */
    int controlX = 0;
    int controlY = 0;


    /**
     * False while the end moves toward the bottom-right corner, true while it returns.
     */
    boolean reversing = false;
    boolean stepPending = false;

    /**
     * Rings are drawn only while their radius is below half the content diagonal.
     */
    int maxRadius = 0;
    int ringOffset = 1;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        width = getWidth() - paddingLeft - paddingRight;
        height = getHeight() - paddingTop - paddingBottom;

        startX = width / 2;
        startY = height;
        curX = width / 2;
        curY = 0;

        controlX = width / 2;
        controlY = 0;

        maxRadius = (int) Math.sqrt(width * width + height * height) / 2;
    }

    private Paint paint;

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffff0000);
        paint.setStrokeWidth(9.f);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Each step adds 75, and this wraps the value below 80, so the first radius falls by 5 px
        // per step (1, 76, 71, 66, …). The rings therefore appear to close in on the bottom
        // middle.
        ringOffset = ringOffset % 80;
        paint.setColor(0xffff0000);
        for (int r = ringOffset; r < maxRadius; r += 80) {
            canvas.drawCircle(width / 2, height, r, paint);
        }

        paint.setColor(0xff00ff00);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.cubicTo(startX, startY, controlX, controlY, curX, curY);
        canvas.drawPath(path, paint);
        canvas.restore();

        // A draw queues another step after 200 ms unless one is already pending, and that step
        // calls postInvalidate, so the animation keeps running for as long as the view is drawn.
        if (stepPending) {
            return;
        }
        stepPending = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stepPending = false;
                ringOffset += 75;

                if (!reversing) {
                    // Going forward, each step moves the end down by a thirtieth of the height and
                    // right by a sixtieth of the width, level with the control point. Once it
                    // reaches the right or bottom edge it is pinned to the corner and the
                    // direction flips.
                    controlY += height / 30;
                    curX += width / 2 / 30;
                    curY = controlY;

                    if (curX >= width || curY >= height) {
                        curX = width;
                        curY = height;

                        reversing = !reversing;
                    }
                } else {

                    // Going back, the end retraces the same step sizes, and the control point sits
                    // midway between end and start, which flattens the curve. At the middle column
                    // or the top edge all points reset to the top middle.
                    curX -= (width / 2) / 30;
                    curY -= height / 30;

                    controlX = (curX + startX) / 2;
                    controlY = (curY + startY) / 2;

                    if (curX <= width / 2 || curY <= 0) {
                        curX = width / 2;
                        curY = 0;
                        controlX = width / 2;
                        controlY = 0;


                        reversing = !reversing;
                    }
                }
                postInvalidate();
            }
        }, 200);
    }
}
