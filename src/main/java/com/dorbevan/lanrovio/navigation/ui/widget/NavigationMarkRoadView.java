/*
 * Shows a road name beside a line view and shifts that line left by a share of the view's measured
 * width; it also stores a step number for callers.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.navigation.R;

public class NavigationMarkRoadView extends LinearLayout {
    private TextView roadNameView;
    private View lineLayout;
    /**
     * Stays -1 until setCurrentStep is called; it is only stored and returned here.
     */
    private int currentStep = -1;

    public NavigationMarkRoadView(Context context) {
        super(context);
    }

    public NavigationMarkRoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        lineLayout = findViewById(R.id.line_layout);
        roadNameView = (TextView) findViewById(R.id.road_name_textview);
    }

    /**
     * Needs onFinishInflate to have run, and the line view must carry LinearLayout.LayoutParams or
     * the cast fails. UNSPECIFIED specs measure the width the new text wants: a width of 200 gives
     * a left margin of (int)(200 * -0.19999999) = -39. The returned 0.3 does not depend on the
     * name.
     */
    public float applyRoadName(String roadName) {
        roadNameView.setText(roadName);
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = this.getMeasuredWidth();
        Logger.d("NavigationMarkRoadView", "width:" + width);
        LayoutParams params = (LayoutParams) lineLayout.getLayoutParams();
        params.leftMargin = (int) (width * -0.19999999F);
        lineLayout.setLayoutParams(params);
        return 0.3f;
    }

    public void setCurrentStep(int step) {
        currentStep = step;
    }

    public int getCurrentStep() {
        return currentStep;
    }
}
