/*
 * Puts a `MaterialBackgroundDetector` between the ImageView and its own touch, draw and click
 * handling. Size changes, touches and drawing are forwarded to the detector. `performClick` is
 * handed to the detector too, and the detector calls back `onClick`, which does the real click.
 * The detector is built with this view both as the view it draws on and as its callback.
 */
package com.dorbevan.lanrovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView 按下时由 {@link MaterialBackgroundDetector} 画出水波纹, 波纹结束后才回调点击.
 */
public class MaterialImageView extends ImageView implements MaterialBackgroundDetector.DetectorCallback {

    private final MaterialBackgroundDetector detector;

    public MaterialImageView(Context context) {
        this(context, null);
    }

    public MaterialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new MaterialBackgroundDetector(context, this, this, R.color.color_standard);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the detector's idea of the view size in step with the real layout size.
        detector.setSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // `super.onTouchEvent` runs first, as the argument. The ImageView's normal handling, which
        // can lead to `performClick`, sees the event before the detector, and the detector decides
        // the return value.
        return detector.handleTouch(event, super.onTouchEvent(event));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after `super.onDraw`, so the detector's output lies over the image.
        detector.draw(canvas);
    }

    @Override
    public boolean performClick() {
        return detector.performClick();
    }

    @Override
    public void onClick() {
        // Must call `super.performClick`, not `performClick`; this class's `performClick` would
        // send the click back into the detector.
        super.performClick();
    }

    @Override
    public void onCancel() {
    }
}
