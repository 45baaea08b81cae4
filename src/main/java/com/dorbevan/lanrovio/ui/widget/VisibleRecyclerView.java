/*
 * RecyclerView that forwards changes in its window's visibility to an optional callback. onVisible
 * is called when the window becomes VISIBLE, and onHidden is called for any other value.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class VisibleRecyclerView extends RecyclerView {

    /**
     * Replaces any earlier callback; passing null stops the notifications.
     */
    public void setVisibilityCallback(VisibilityCallback visibilityListener) {
        this.visibilityCallback = visibilityListener;
    }

    private VisibilityCallback visibilityCallback;

    public VisibleRecyclerView(Context context) {
        super(context);
    }

    public VisibleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The callback runs after the superclass has handled the change, and is skipped when none
        // is set.
        if (visibility == VISIBLE) {
            if (visibilityCallback != null) {
                visibilityCallback.onVisible();
            }
        } else {
            if (visibilityCallback != null) {
                visibilityCallback.onHidden();
            }
        }
    }

    public interface VisibilityCallback {
        void onVisible();

        void onHidden();
    }
}
