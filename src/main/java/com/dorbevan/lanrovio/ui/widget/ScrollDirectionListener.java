/*
 * RecyclerView scroll listener that calls the subclass's hide() after about 20 px of downward
 * scrolling and show() after about 20 px upward. It always shows again at the top of the list. It
 * also pauses Fresco image loading while the list moves and resumes it when scrolling stops. The
 * layout manager must be a LinearLayoutManager.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {
    /**
     * Running total of dy in the direction that would flip visibility. It is reset to 0 on each
     * flip driven by the threshold.
     */
    private int scrollDistance = 0;
    private boolean visible = true;
    Context context;
    Object target;

    public ScrollDirectionListener(Context context, Object target) {
        this.context = context;
        this.target = target;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast fails if the list uses a layout manager that is not a LinearLayoutManager.
        LinearLayoutManager laySpacemanager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = laySpacemanager.findFirstVisibleItemPosition();
        // At position 0 the target is shown no matter which way the list moves.
        if (firstVisibleItem == 0) {
            if (!visible) {
                show();
                visible = true;

            }
        } else {
            // The check uses the total from earlier events, before this dy is added. For example,
            // while visible with dy 8 each time, totals go 8, 16, 24, and hide() fires on the
            // fourth event.
            if (scrollDistance > 20 && visible) {
                hide();
                visible = false;
                scrollDistance = 0;
            } else if (scrollDistance < -20 && !visible) {
                show();
                visible = true;
                scrollDistance = 0;
            }
        }
        // Only motion that points toward a flip is added, so scrolling back the other way does not
        // reduce the total.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrollDistance += dy;
        }
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Image requests pause during drag or fling and resume when the list is idle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Fresco.getImagePipeline().resume();
        } else {
            Fresco.getImagePipeline().pause();
        }

    }

    public abstract void show();

    public abstract void hide();
}
