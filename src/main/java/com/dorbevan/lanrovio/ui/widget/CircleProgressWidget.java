/*
 * Pairs a CircleProgressView with a percentage label, both inflated from one layout. setProgress
 * updates the ring and the label together, while setColor recolours only the ring.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;

public class CircleProgressWidget extends FrameLayout {

    private CircleProgressView progressView;
    private TextView progressText;

    public CircleProgressWidget(Context context) {
        this(context, null);
    }

    public CircleProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both setters depend on the layout holding views with these two ids.
        View.inflate(context, R.layout.common_circle_progress_widget, this);
        progressView = (CircleProgressView) findViewById(R.id.circle_progress_view);
        progressText = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * For 42 the ring gets 42 with the second argument true and the label reads "42%". The value
     * is not clamped here.
     */
    public void setProgress(int progress) {
        progressView.setProgress(progress,true);
        progressText.setText(progress + "%");
    }

    public void setColor(int color) {
        progressView.setColor(color);
    }

}
