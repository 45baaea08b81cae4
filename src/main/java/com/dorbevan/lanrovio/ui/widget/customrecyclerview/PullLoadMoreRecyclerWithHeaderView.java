/*
 * Adds an optional header to `PullLoadMoreRecyclerView`. The header is inserted as the first child
 * of the vertical layout, so it sits above the refresh area and does not scroll with the list.
 * `setFresco` ties Fresco's image pipeline to the list's scroll state.
 */
package com.dorbevan.lanrovio.ui.widget.customrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.widget.PullLoadMoreRecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 列表上方可放一个头部 View 的 {@link PullLoadMoreRecyclerView}.
 */
public class PullLoadMoreRecyclerWithHeaderView extends PullLoadMoreRecyclerView {

    /**
     * Adds nothing to `PullLoadMoreListener`.
     */
    public interface OnPullLoadMoreListener extends PullLoadMoreListener {
    }

    private View headerView;

    public PullLoadMoreRecyclerWithHeaderView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * null 则移除已有的头部.
     */
    public void setHeaderView(View view) {
        if (headerView != null) {
            // The old header is removed first, so at most one header set through this method is in
            // the layout at a time.
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            // Index 0 puts the header before the `SwipeRefreshLayout` and the footer.
            addView(view, 0);
        }
    }

    /**
     * 列表滑动时暂停 Fresco 加载图片, 停下后恢复.
     */
    public void setFresco(final String tag) {
        // Each call adds one more listener; none is removed here. The tag is used only for the log
        // line.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                Logger.d(tag, "onScrollStateChanged newState:" + newState);
                // Any state other than idle, meaning dragging or settling, pauses the pipeline.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });
    }
}
