/*
 * A round play/pause button drawn by hand, with a progress ring around it. onDraw sizes everything
 * from the current width and height. It draws an outer ring, then a progress arc inside it that
 * sweeps clockwise from the top by progress/max of a full turn, then either a filled play triangle
 * (state 0) or two pause bars (state 1). When day/night skinning is on, the ring and icon colors
 * come from the skin name cached at init or by updateSkin, so updateSkin must be called after a
 * skin change.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevan.aibase.common.Logger;

import skin.support.SkinCompatManager;

/**
 * 自定义view
 * 播放按钮带进度条
 */
public class ProgressPlayButton extends View {
    /**
     * The center and radius defaults are overwritten on every onDraw from the size of the view.
     */
    int centerX = 100;
    int centerY = 100;
    int radius = 50;
    int strokeWidth = 6;
    int inset = 1;
    //0为播放，1为暂停
    int state = 0;

    /**
     * Off by default; then onDraw keeps the ring and icon colors as they are.
     */
    private boolean useDayNightSkin = false;

    int outerRingColor = Color.parseColor("#333333");
    int ringWidth = 5;
    int iconColor = Color.parseColor("#333333");

    int progressColor = Color.parseColor("#0DD0A5");

    Paint paint = null;
    float progress = 0;
    /**
     * progress is measured against max; with the default of 10000, progress 5000 draws half a
     * ring.
     */
    int max = 10000;

    RectF outerRect = null;
    RectF innerRect = null;
    private Path path = new Path();

    /**
     * The two pause bars, each stored as x1, y1, x2, y2.
     */
    private float[] linePoints = new float[8];
    String skinName;

    public ProgressPlayButton(Context context) {
        super(context);
        initPaint();
    }

    public ProgressPlayButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressPlayButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public boolean isUseDayNightSkin() {
        return useDayNightSkin;
    }

    /**
     * Only stores the flag; the colors change on the next redraw.
     */
    public void setUseDayNightSkin(boolean useDayNightSkin) {
        this.useDayNightSkin = useDayNightSkin;
        Logger.log("ProgressPlayButton", "setUseDayNightSkin = " + useDayNightSkin);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        outerRect = new RectF();
        innerRect = new RectF();
        state = 0;
        // The skin name is read here and again in updateSkin; onDraw uses this cached copy.
        skinName = SkinCompatManager.getInstance().getCurSkinName();
        Logger.log("ProgressPlayButton", "isUseDayNightSkin = " + isUseDayNightSkin());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.log("ProgressPlayButton", "onDraw ");
        int tempW = getWidth();
        int tempH = getHeight();

        if (this.isUseDayNightSkin()) {
            String curSkinName = skinName;
            // The night skin gives a light ring and a white icon; any other skin uses the dark
            // default.
            if (TextUtils.equals(curSkinName, "theme_night")) {
                this.outerRingColor = Color.parseColor("#d3d4d6");
                this.iconColor = Color.parseColor("#ffffff");
            } else {
                this.outerRingColor = Color.parseColor("#333333");
                this.iconColor = Color.parseColor("#333333");
            }
        }

        centerX = tempW / 2;
        centerY = tempH / 2;
        radius = tempW / 2 - inset;
        //绘制外边环
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(outerRingColor);
        paint.setStrokeWidth(ringWidth);
        // The ring rectangle is inset by inset + ringWidth = 6 px from each edge, and the arc from
        // -90 degrees covers a full circle starting at the top.
        outerRect.set(inset + ringWidth, inset + ringWidth, tempW - inset - ringWidth, tempH - inset
                - ringWidth);
        canvas.drawArc(outerRect, -90, 360, false, paint);

        //绘制进度
        innerRect.set(inset + ringWidth + 1, inset + ringWidth + 1, tempW - inset - ringWidth - 1, tempH - inset
                - ringWidth - 1);
        // The progress arc sits 1 px inside the ring and sweeps 360 * progress / max degrees
        // clockwise from the top; progress 2500 with max 10000 gives 90 degrees, ending at three
        // o'clock.
        paint.setColor(progressColor);
        paint.setStrokeWidth(7);
        canvas.drawArc(innerRect, -90, 360 * progress / max, false, paint);

        paint.setColor(iconColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // State 0 draws the play triangle; any other value, which setState limits to 1, draws
        // pause.
        switch (state) {
            case 0:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (path == null) {
                    path = new Path();
                }
                path.reset();
                // The triangle corners are percentages of the size. On a 100 x 100 view they are
                // (42, 37), (42, 63) and (66, 50), so the triangle points right.
                path.moveTo(42.0f * getWidth() / 100.0f, 37.0f * getHeight() / 100.0f);
                path.lineTo(42.0f * getWidth() / 100.0f, 63.0f * getHeight() / 100.0f);
                path.lineTo(66.0f * getWidth() / 100.0f, 50.0f * getHeight() / 100.0f);
                path.close();//使这些点构成封闭的多边形
                canvas.drawPath(path, paint);
                break;

            default:
                // The bars sit w/10 left and right of the center and run w/7 above and below it,
                // both taken from the width. On a 100 px view that gives x = 40 and 60, with y
                // from about 35.7 to 64.3.
                linePoints[0] = centerX - (float) getWidth() / 10;
                linePoints[1] = centerY - (float) getWidth() / 7;
                linePoints[2] = centerX - (float) getWidth() / 10;
                linePoints[3] = centerY + (float) getWidth() / 7;
                linePoints[4] = centerX + (float) getWidth() / 10;
                linePoints[5] = centerY - (float) getWidth() / 7;
                linePoints[6] = centerX + (float) getWidth() / 10;
                linePoints[7] = centerY + (float) getWidth() / 7;
                canvas.drawLines(linePoints, paint);
                break;
        }


    }

    /**
     * onDraw does not query the skin manager, so this method must run after a skin switch to pick
     * up the new name.
     */
    public void updateSkin() {
        skinName = SkinCompatManager.getInstance().getCurSkinName();
        Logger.log("ProgressPlayButton", "updateView: curSkinName = " + skinName);
        invalidate();
    }

    public void setProgress(float progress) {
        synchronized (this) {
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * Does not redraw; the new max shows on the next draw.
     */
    public void setMax(int max) {
        synchronized (this) {
            this.max = max;
        }
    }

    /**
     * Any nonzero value is stored as 1.
     */
    public void setState(int state) {
        synchronized (this) {
            if (state == 0) {
                this.state = 0;
            } else {
                this.state = 1;
            }
            invalidate();
        }
    }
}
