/*
 * Gives every RecyclerView item a fixed bottom gap and a left gap only when its layout position is
 * not a multiple of spacing, so positions 0, spacing, 2*spacing and so on sit flush left.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorbevan.lanrovio.utils.DensityUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int bottomOffset;
    private int spacing;

    public SpacingItemDecoration(Context context, int bottomOffset, int spacing) {
        // bottomOffset arrives in dp and is stored in pixels, whereas spacing is stored unchanged.
        this.bottomOffset = DensityUtils.dp2px(context, bottomOffset);
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomOffset;
        // spacing serves as both modulus and left inset and must be non-zero; with spacing 3,
        // positions 0, 3 and 6 get left 0 and the rest get 3.
        outRect.left = parent.getChildLayoutPosition(view) % spacing == 0 ? 0 : spacing;
    }
}
