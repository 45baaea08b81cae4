/*
 * A ScrollView that reports each scroll position change to one registered listener and never
 * intercepts touch events from its children.
 */
package com.norrenia.blehud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
	public static interface OnScrollChangedListener {
	    /**
	     * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
	     * previous ones.
	     */
	    public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener scrollListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(final Context context, final AttributeSet attrs, 
									final int defStyle) {
		super(context, attrs, defStyle);

	}

	public ObservableScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(final OnScrollChangedListener scrollListener2) {
		scrollListener = scrollListener2;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (null != scrollListener) {
		    scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
	/**
	 * Returning false lets children receive every touch stream, so a drag that a child consumes is
	 * handled by that child instead of scrolling this view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

}
