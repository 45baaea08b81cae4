/*
 * Horizontal scroller that shows or hides a left and a right arrow image. The choice depends on
 * whether the content is wider than a given view width and where the scroll position lies.
 * setParam has to run before the first scroll event, because both visibility methods call
 * activity.isFinishing. On each scroll, updateArrowVisibility decides from the measured width and
 * scroll offset. onScrollChanged then decides again from the content, leading and trailing views
 * when all are set, and that second result is what stays.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private ImageView leftArrow;
    private ImageView rightArrow;
    private View contentView;
    /**
     * The visible width that content is compared against, in the same units as getMeasuredWidth.
     */
    private int viewWidth = 0;
    private View leadingView;
    private View trailingView;
    private Activity activity;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrowVisibility();
        // Without all the views from setParam, the result from updateArrowVisibility stands.
        if (activity.isFinishing() || contentView == null || leftArrow == null || rightArrow == null
                || trailingView == null || leadingView == null)
            return;
        if (contentView.getWidth() <= viewWidth) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        }
        if (l == 0) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(VISIBLE);
        } else {
            // Example: content width 800, offset 300, trailing width 40 and leading left 20 give
            // 560. Only an exact match with viewWidth hides the right arrow.
            int right = contentView.getWidth() - l + trailingView.getWidth() + leadingView.getLeft();
            if (right == viewWidth) {
                leftArrow.setVisibility(VISIBLE);
                rightArrow.setVisibility(GONE);
            } else {
                leftArrow.setVisibility(VISIBLE);
                rightArrow.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Stores everything both visibility methods read. Either arrow may be null, since
     * updateArrowVisibility checks each one.
     */
    public void setParam(Activity activity, int viewWidth, View contentView, ImageView leftArrow,
                         ImageView rightArrow, View trailingView, View leadingView) {
        this.activity = activity;
        this.viewWidth = viewWidth;
        this.contentView = contentView;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.trailingView = trailingView;
        this.leadingView = leadingView;
    }

    public void updateArrowVisibility() {
        if (activity.isFinishing() || contentView == null)
            return;
        // Passing 0 as each spec means UNSPECIFIED with size 0, so the result is the full content
        // width rather than the on-screen width.
        measure(0, 0);
        int mMeasuredWidth = getMeasuredWidth();
        // Content no wider than viewWidth hides both arrows. Otherwise the scroll offset decides
        // which arrows show.
        if (viewWidth >= mMeasuredWidth) {
            if (leftArrow != null) {
                leftArrow.setVisibility(GONE);
            }
            if (rightArrow != null) {
                rightArrow.setVisibility(GONE);
            }
        } else if (getScrollX() == 0) {
            if (leftArrow != null) {
                leftArrow.setVisibility(GONE);
            }
            if (rightArrow != null) {
                rightArrow.setVisibility(VISIBLE);
            }
        } else if (getScrollX() >= mMeasuredWidth - viewWidth) {
            if (leftArrow != null) {
                leftArrow.setVisibility(VISIBLE);
            }
            if (rightArrow != null) {
                rightArrow.setVisibility(GONE);
            }
        } else {
            if (leftArrow != null) {
                leftArrow.setVisibility(VISIBLE);
            }
            if (rightArrow != null) {
                rightArrow.setVisibility(VISIBLE);
            }
        }
    }
}
