/*
 * Lays out a marker view in the constructor: a black-on-white text title, with the given bitmap
 * centered horizontally beneath it.
 */
package com.dorbevan.lanrovio.ui.widget.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 地图标记: 图标上方显示标题, 用于 BitmapDescriptorFactory.fromView.
 */
public class MapMarkerWithTitle extends LinearLayout {

    public MapMarkerWithTitle(Context context, String title, Bitmap icon) {
        super(context);
        setOrientation(VERTICAL);
        // Centers the children horizontally, so the title stays above the icon's center whether it
        // is wider or narrower.
        setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setBackgroundColor(Color.WHITE);
        addView(titleView);
        ImageView iconView = new ImageView(context);
        iconView.setImageBitmap(icon);
        addView(iconView);
    }
}
