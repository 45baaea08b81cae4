/*
 * Shows text over a filled circle in a settable colour, opaque red by default, and measures itself
 * as a square.
 */
package com.dorbevan.lanrovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class NewsIconView extends AppCompatTextView {
	private int bgColor = 0xFFFF0000;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

	public NewsIconView(Context context) {
		super(context);
	}

	public NewsIconView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// Replaces the field's paint with a filled, anti-aliased, dithered one; the other
		// constructors keep the field's paint.
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	public NewsIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setmBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		// The side defaults to 48 pixels unless either dimension is EXACTLY; then it is the larger
		// of the two sizes. For example, an exact width of 60 with a height allowance of 100 gives
		// 100 by 100.
		int width = 48;

		if (widthMode == View.MeasureSpec.EXACTLY || heightMode == View.MeasureSpec.EXACTLY) {
			width = Math.max(widthSize, heightSize);
		}

		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(bgColor);
		// The circle is drawn before super.onDraw, so the text sits on top. Integer halves centre
		// the circle.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2, paint);

		super.onDraw(canvas);
	}

}
