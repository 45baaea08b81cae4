/*
 * Builds, in code, a vertical layout with a `SwipeRefreshLayout` around a `RecyclerView` and a
 * `ProgressBar` footer below them. A swipe calls `onRefresh` unless a load-more is marked as
 * running. `loadMore()` shows the footer and calls `onLoadMore` while `hasMore` is true.
 * `setPullLoadMoreCompleted` must be called after either finishes, to clear the flags and hide
 * both spinners. `isLoadMore` is otherwise set only through `setIsLoadMore`.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新 (SwipeRefreshLayout) + 滑到底部加载更多的 RecyclerView; 加载更多由 {@link LoadMoreScrollListener} 触发.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Protected so subclasses can add their own scroll listeners to the same list.
     */
    protected final RecyclerView recyclerView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final View footerView;
    private PullLoadMoreListener listener;
    private boolean pullRefreshEnable = true;
    /**
     * Only stored here and read back through `getPushRefreshEnable`.
     */
    private boolean pushRefreshEnable = true;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Starts true. Once false, `loadMore` skips the listener until `setHasMore(true)`.
     */
    private boolean hasMore = true;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(true);
        // The `LoadMoreScrollListener` gets this whole view, so it can use the public state and
        // `loadMore` methods.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a load-more is running is refused, and its spinner is stopped at
                // once, so only one of the two is pending.
                if (listener != null && !isLoadMore) {
                    isRefresh = true;
                    listener.onRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // A height of 0 with weight 1 lets the refresh area take all the space the footer leaves.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new ProgressBar(context);
        footerView.setVisibility(GONE);
        LayoutParams footerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(footerView, footerParams);
    }

    public void setLinearLayout() {
        // A layout manager must be set by one of these methods, or `setLayoutManager`, before the
        // `RecyclerView` can lay out any items.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public boolean getPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Also switches the swipe gesture. `setSwipeRefreshEnable` alone leaves
        // `pullRefreshEnable` as it was, so the two can differ.
        setSwipeRefreshEnable(enable);
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public boolean isRefreshing() {
        return isRefresh;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void loadMore() {
        // With no listener or no more data, only `isLoadMore` is cleared and the footer stays
        // hidden.
        if (listener != null && hasMore) {
            footerView.setVisibility(VISIBLE);
            listener.onLoadMore();
        } else {
            isLoadMore = false;
        }
    }

    /**
     * 刷新或加载更多结束后调用, 恢复可再次触发的状态.
     */
    public void setPullLoadMoreCompleted() {
        // Clears both flags and both spinners together, whichever one was running.
        isRefresh = false;
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(GONE);
    }
}
