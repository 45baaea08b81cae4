/*
 * Arranges children in a grid with a fixed number of columns, filling each row left to right.
 * onMeasure gives every child an exact cell size, taken from the parent's width and height.
 * onLayout then stacks the rows, using the first child of the previous row for the row height plus
 * margins.
 */
package com.dorbevan.lanrovio.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class MultiRowLinearLayout extends LinearLayout {

	/**
	 * Must be at least 1, since measure and layout divide by it and use it to find each row's
	 * first child.
	 */
	private int columnNumber = 1;

	public MultiRowLinearLayout(@NonNull Context context) {
		this(context,null);
	}

	public MultiRowLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Ignores the argument so the layout always stays horizontal.
	 */
	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();
		if(childCount > 0) {
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
			int row;
			// Rows round up, then are raised to at least two. For example, 5 children in 2 columns
			// give 3 rows, while 1 child in 3 columns gives 2, so each cell is at most half the
			// height.
			if (childCount % columnNumber == 0) {
				row = childCount / columnNumber;
			} else {
				row = childCount / columnNumber + 1;
			}
			if (row < 2) {
				row = 2;
			}
			for (int index = 0; index < childCount; index++) {
				View child = getChildAt(index);
				// The height share ignores vertical padding, and neither dimension accounts for
				// margins, so each cell is the raw heightSize / row.
				child.measure(MeasureSpec.makeMeasureSpec(contentWidth / columnNumber, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(heightSize / row, MeasureSpec.EXACTLY));
			}
			Log.i("multiRow", "onMeasure:" + contentWidth + " ,heightSize:" + heightSize + " ,row:" + row + " ,height:" + 0 + " ,paddingTop:" + getPaddingTop() + " ,paddingBottom:" + getPaddingBottom());
			setMeasuredDimension(widthSize, heightSize);
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		Log.i("multiRow", "onlayout:" + getMeasuredWidth() + " , heightSize:" + getMeasuredHeight() + ",left:" + l + ",top:" + t + ",right:" + r + ",bottom:" + b);
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		for (int index = 0; index < childCount; index++) {
			View childAt = getChildAt(index);
			if (childAt.getVisibility() != View.GONE) {
				int height = childAt.getMeasuredHeight();
				LayoutParams layoutParams = (LayoutParams) childAt.getLayoutParams();
				// At the first child of a row, the top moves down by that child's top margin.
				// After the first row, it also moves down by the height and bottom margin of the
				// previous row's first child.
				if (index % columnNumber == 0) {
					childLeft = getPaddingLeft();
					childTop = childTop + layoutParams.topMargin;
					if (index > 0) {
						int positionBefore = index / columnNumber - 1;
						View preView = getChildAt(positionBefore * columnNumber);
						LayoutParams preLayoutParams = (LayoutParams) preView.getLayoutParams();
						int height_temp = preView.getMeasuredHeight();
						childTop = childTop + height_temp + preLayoutParams.bottomMargin;
					}
				}
				int childRight = (childLeft + childAt.getMeasuredWidth());
				int childBottom = (childTop + height);
				childAt.layout(childLeft, childTop, childRight, childBottom);
				Log.i("multiRow", "childLeft:" + childLeft + " ,childRight:" + (childLeft + childAt.getMeasuredWidth()) + " , childTop:" + childTop + " , childBottom:" + childBottom);
				// Margins are added after the child is placed, so a left margin shifts the next
				// cell rather than this one. GONE children do not advance childLeft but still
				// count in index % columnNumber.
				childLeft += layoutParams.leftMargin + childAt.getMeasuredWidth() + layoutParams.rightMargin;
			}
		}
	}
}
