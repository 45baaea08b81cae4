/*
 * Text view that draws its content rotated. setText(String, float) stores the angle and sets the
 * text, and onDraw rotates the canvas by that angle before the normal text drawing.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RotateTextView extends AppCompatTextView {
    private float angle;
    private String text;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text, float angle) {
        this.text = text;
        this.angle = angle;
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pivot is the view centre. Integer division truncates, so a width of 101 gives a
        // pivot x of 50. The angle is in degrees, as Canvas.rotate takes it.
        canvas.rotate(this.angle, (float) (getMeasuredWidth() / 2), (float) (getMeasuredHeight() / 2));
        super.onDraw(canvas);
    }
}
