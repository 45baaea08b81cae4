/*
 * A `ViewPager` with no behaviour of its own; both constructors only pass through to `ViewPager`.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页使用的 ViewPager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        // A code-built instance gets null attributes, the same as the two-argument form.
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
