/*
 * Draws a horizontal row of filled dots, one per item, with the dot at the selected index in a
 * second colour. setDotSizes takes dp and converts them to pixels. setColors must be called before
 * anything appears, since onDraw returns early while either paint is null. The measure pass sizes
 * the view from dot count, radius, spacing and padding, and also stores startX, the left edge that
 * centers the row, which onDraw reads.
 */
package com.dorbevan.lanrovio.jshare.uitool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

class IndicatorView extends View {	
	/**
	 * Written only by measureWidth and read by onDraw, so it keeps its old value until the next
	 * measure pass.
	 */
	private float startX;	
	private int dotCount;
	private int selectedIndex;
	
	private int dotRadius;
	private int dotSpacing;	

	private Paint selectedPaint;
	private Paint normalPaint;	


	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), 
				measureHeight(heightMeasureSpec));
	}
	
	private int measureWidth(int measureSpec) { 
		int specMode = MeasureSpec.getMode(measureSpec); 	
		int specSize = MeasureSpec.getSize(measureSpec);

		// Natural width: every dot adds its diameter, the n dots share n minus 1 gaps, and
		// horizontal padding is added.
		int dotTotalSize = dotRadius * dotCount * 2;
		int dotTotalSpacingSize = dotSpacing * (dotCount - 1);
		int paddingSize = getPaddingLeft() + getPaddingRight();
		
		int measureSize = paddingSize + dotTotalSize + dotTotalSpacingSize;

		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			// In EXACTLY mode the width is the size the parent requires.
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Wrap content: natural width, clipped to the parent's limit.
			result = Math.min(measureSize, specSize);
		} else {
			result = measureSize;
		}
		
		// startX centers the dot row in the width this measure pass reports. For example, 3 dots
		// of radius 4 with spacing 6 and no padding make a row of 36, so a width of 100 gives startX 32.
		int temp = (result - measureSize);
		startX = getPaddingLeft() + temp / 2.0f;
		
		return result;
	} 
	
	private int measureHeight(int measureSpec) { 
		int specMode = MeasureSpec.getMode(measureSpec); 
		int specSize = MeasureSpec.getSize(measureSpec);
		
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int temp = getPaddingTop() + getPaddingBottom();
			// Natural height is one dot diameter plus vertical padding.
			result = temp + dotRadius * 2;
			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		}
		return result;
	} 
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selectedPaint == null || normalPaint == null) {
			return;
		}

		// The first center is one radius right of startX, and each step adds a diameter and one
		// gap, so radius 4 and spacing 6 put centers at startX plus 4, 18 and 32.
		float x = startX + dotRadius;
		for (int i = 0; i < dotCount; i++) {	
			Paint paint = null;
			// An index outside 0 to count minus 1 leaves every dot in the normal paint.
			if (i == selectedIndex) {
				paint = selectedPaint;
			} else {
				paint = normalPaint;
			}
			
			// The center y equals the radius, so each dot sits at the top of the view.
			canvas.drawCircle(x, dotRadius, dotRadius, paint);
			x += dotRadius * 2;
			x += dotSpacing;
		}
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		invalidate();
	}
	
	public void setCount(int count) {
		// This only redraws; the measured width and startX change on the next measure pass.
		dotCount = count;
		invalidate();
	}
	
	public void setDotSizes(int dotSize, int spacing) {		
		dotSpacing = dpToPx(spacing);
		dotRadius = dpToPx(dotSize);		
	}
	
	public void setColors(int normalColor, int selectedColor) {
		selectedPaint = new Paint(); 
        selectedPaint.setStyle(Paint.Style.FILL); 
        selectedPaint.setAntiAlias(true); 
        selectedPaint.setColor(selectedColor);				 
           
		normalPaint = new Paint(); 
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setAntiAlias(true);
		normalPaint.setColor(normalColor);
	}
	
	protected int dpToPx(float dp){
		final float scale = getContext().getResources().getDisplayMetrics().density;			
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// giving 5.
		return (int) (dp * scale + 0.5f);
	}
}
