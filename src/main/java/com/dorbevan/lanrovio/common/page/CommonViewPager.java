/*
 * ViewPager subclass that adds no behaviour. The one-argument constructor passes a null
 * AttributeSet on to the two-argument one, which XML inflation calls.
 */
package com.dorbevan.lanrovio.common.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * CommonSelectorView 中的 ViewPager.
 */
public class CommonViewPager extends ViewPager {

    public CommonViewPager(Context context) {
        this(context, null);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
