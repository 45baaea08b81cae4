/*
 * Custom LinearLayout that looks up its name text, detail text and foot image children once XML
 * inflation has finished.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.navigation.R;

public class NavigationDesConfirmView extends LinearLayout {
    private static final String TAG = "NavigationDesConfirmView";
    private TextView nameTextView;
    private TextView detailTextView;
    private ImageView footImageView;

    public NavigationDesConfirmView(Context context) {
        this(context, null);
    }

    public NavigationDesConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs after the XML children are added, so findViewById finds them here;
        // in the constructor they would not exist yet.
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        nameTextView = (TextView) findViewById(R.id.navigation_item_name_textview);
        detailTextView = (TextView) findViewById(R.id.navigation_item_detail_textview);
        footImageView = (ImageView) findViewById(R.id.footImageView);
    }
}
