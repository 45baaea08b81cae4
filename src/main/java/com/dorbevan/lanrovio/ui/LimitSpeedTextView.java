/*
 * Text view that shows a speed limit number, shrinking the text to a middle size for values of 100
 * and up, and switching to a font loaded from assets on first use.
 */
package com.dorbevan.lanrovio.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dorbevan.lanrovio.R;

public class LimitSpeedTextView extends AppCompatTextView {

    private int largeTextSize;
    private int middleTextSize;
    private Typeface typeface;

    public LimitSpeedTextView(Context context) {
        this(context, null);
    }

    public LimitSpeedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTextSizes();
    }

    public LimitSpeedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTextSizes();
    }

    /**
     * Sizes are raw pixels, since setLimitSpeed applies them with COMPLEX_UNIT_PX; they take
     * effect on the next setLimitSpeed call.
     */
    public void setSize(int large, int middle){
        largeTextSize = large;
        middleTextSize = middle;
    }

    private void loadTextSizes() {
        largeTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_large);
        middleTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_middle);
    }

    public void setLimitSpeed(int speed) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, speed >= 100 ? middleTextSize : largeTextSize);
        // The asset font is created once and cached in the field; later calls reuse it and skip
        // setTypeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeue.ttf");
            setTypeface(typeface);
        }
        setText(String.valueOf(speed));
    }
}
