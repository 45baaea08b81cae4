/*
 * Draws a divider after each RecyclerView item except the adapter's last one, and reserves
 * matching space for it. getItemOffsets pushes the next item away by the drawable's intrinsic
 * height when the orientation is vertical, or by its width otherwise. onDraw paints the drawable
 * into that gap, below or to the right of each visible child. Both methods use isLast, so the
 * final item gets neither space nor a line, and with no drawable set nothing is reserved or drawn.
 */
package com.dorbevan.lanrovio.music.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分割线，最后一项下面不画
 */
public class NoLastItemDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int orientation;

    public NoLastItemDividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    /**
     * Compares the adapter position with the state's item count, so with 5 items only position 4
     * counts as last. A child that is no longer in the adapter reports NO_POSITION (-1), which
     * matches only when the count is 0.
     */
    private boolean isLast(View child, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(child) == state.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            if (orientation == DividerItemDecoration.VERTICAL) {
                // Adding the translation keeps the line under the child while it is being
                // animated, not at its laid-out bottom edge.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                // Same as the vertical case, turned sideways: the line starts at the child's
                // translated right edge and spans the parent's height inside its padding.
                int left = child.getRight() + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero offsets for the last item and when no drawable is set, matching what onDraw skips,
        // so no empty gap is left.
        if (divider == null || isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
