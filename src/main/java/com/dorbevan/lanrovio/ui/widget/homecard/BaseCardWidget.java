/*
 * Common LinearLayout base for the home card widgets: it adds no behaviour of its own and only
 * passes the two standard view constructors up to LinearLayout.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseCardWidget extends LinearLayout {
    public BaseCardWidget(Context context) {
        super(context);
    }

    public BaseCardWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
