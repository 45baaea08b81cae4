/*
 * A FrameLayout that adds no behaviour; each constructor only forwards to the matching FrameLayout
 * constructor.
 */
package com.dorbevan.ailbs.navi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NaviContainer extends FrameLayout {

    public NaviContainer(Context context) {
        super(context);
    }

    public NaviContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
