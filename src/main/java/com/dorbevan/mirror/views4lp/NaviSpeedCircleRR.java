/*
 * Draws a horizontal strip: an optional red outlined circle with the speed number in it, then an
 * optional camera icon followed by yellow info text. offsetStart is a running x position that each
 * shown part pushes right. The icon and text therefore follow the circle, or start near the left
 * edge when the circle is off. The setters only store values for the next draw, and the icon
 * bitmap is decoded once during paint setup.
 */
package com.dorbevan.mirror.views4lp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevan.mirrorsdk.R;

public class NaviSpeedCircleRR extends View {

    private TextPaint textPaint;

    private int speed = 120;
    private boolean showCamera = true;
    private boolean showSpeed = true;

    private Bitmap cameraIcon = null;
    private String info = "88 m";

    public NaviSpeedCircleRR(Context context) {
        super(context);
        initPaints(context);
    }

    public NaviSpeedCircleRR(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setmSpeed(boolean showSpeed) {
        this.showSpeed = showSpeed;
    }

    public void setCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    private void initPaints(Context context) {
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        cameraIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_com_camera_4jc);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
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

        // r fits the shorter content side. rr is 2 px smaller, so the 2 px stroke of a circle
        // centred at (r, r) stays inside its 2r box.
        int r = (width < height) ? width / 2 : height / 2;
        int rr = r - 2;

        Rect rect = new Rect();

        int offsetStart = 0;
        if (showSpeed) {
            offsetStart += r;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffff0000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);

            canvas.drawCircle(r, r, rr, paint);


            String speedStr = "" + speed;
            textPaint.getTextBounds(speedStr, 0, speedStr.length(), rect);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(10);
            final Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Centres the text box vertically. With height 40, top -10 and bottom 3, the text is
            // 13 tall, (40 - 13) / 2 = 13, and the baseline is 13 + 10 = 23.
            int baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2
                    - fontMetrics.top;

            canvas.drawText(speedStr, r, baseline, textPaint);

            // After the circle, offsetStart is r + rr; for r 20 that is 38.
            offsetStart += rr;
        }

        if (showCamera) {

            // The icon is scaled into a square whose side equals the content height. It starts 4
            // px right of offsetStart, one pixel below the top.
            rect.left = offsetStart + 4;
            rect.right = rect.left + height;
            rect.top = 1;
            rect.bottom = rect.top + height - 1;

            // With a null source rect, the whole bitmap is scaled into rect.
            canvas.drawBitmap(cameraIcon, null, rect, textPaint);

            // Moves the cursor past the icon plus a 12 px gap before the info text.
            offsetStart += height + 12;

            if (info != null) {
                String infoStr = info;
                textPaint.getTextBounds(infoStr, 0, infoStr.length(), rect);
                textPaint.setColor(0xffffff00);
                textPaint.setTextSize(14);
                final Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                int baseline = (height - fontMetrics.bottom + fontMetrics.top) / 2
                        - fontMetrics.top;

                // With centre alignment, adding half the measured right bound places the text so
                // that it begins near offsetStart.
                canvas.drawText(infoStr, offsetStart + rect.right/2, baseline, textPaint);
            }

        }

    }
}
