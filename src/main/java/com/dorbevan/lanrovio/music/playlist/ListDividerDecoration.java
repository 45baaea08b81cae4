/*
 * Wraps the support-library DividerItemDecoration: the orientation goes to the constructor, and
 * setDivider swaps the divider drawable by passing it straight to setDrawable.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分割线，orientation为1时是竖直列表
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public void setDivider(Drawable drawable) {
        setDrawable(drawable);
    }
}
