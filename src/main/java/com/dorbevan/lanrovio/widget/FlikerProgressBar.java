/*
 * Draws a light gray rounded track, a blue rounded fill whose width follows progress out of 100,
 * and white centered text showing either the percent or an unzipping label. Setting progress
 * clears the unzipping state, and turning unzipping on fills the bar. Both make the view visible
 * and redraw it.
 */
package com.dorbevan.lanrovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress bar with its percentage written inside; after the download it shows the
 * unzipping state.
 */
public class FlikerProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int progress;
	private boolean unziping;

	public FlikerProgressBar(Context context) {
		this(context, null);
	}

	public FlikerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		// Progress is clamped to 0..100, so 150 draws as 100% and -5 draws as 0%.
		this.progress = Math.max(0, Math.min(progress, 100));
		unziping = false;
		setVisibility(VISIBLE);
		invalidate();
	}

	public void setUnziping(boolean unziping) {
		this.unziping = unziping;
		if (unziping) {
			progress = 100;
			setVisibility(VISIBLE);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Using half the height as the corner radius makes both ends fully round.
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(Color.LTGRAY);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The fill width is a fraction of the view width, so at 250 px and 40% it ends at 100 px.
		rect.right = getWidth() * progress / 100f;
		paint.setColor(Color.rgb(0x3C, 0x8C, 0xFF));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		String text = unziping ? "解压中..." : progress + "%";
		// Shifting by half of descent plus ascent centers the text vertically on the middle of the
		// bar.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
