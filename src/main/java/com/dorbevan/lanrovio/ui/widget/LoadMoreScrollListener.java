/*
 * Watches RecyclerView scrolling to drive a PullLoadMoreRecyclerView. It enables pull-to-refresh
 * only while the list is at its top, and asks for the next page when the last item comes into view
 * during a forward scroll. Each scroll event reads the first and last visible positions from the
 * layout manager, then checks the view's refresh, loading and more-data flags. The load-more flag
 * is set before loadMore is called, which keeps later scroll events from asking again until the
 * view clears the flag.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private PullLoadMoreRecyclerView loadMoreView;

    public LoadMoreScrollListener(PullLoadMoreRecyclerView view){
        this.loadMoreView = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();

        int firstVisibleItemPosition = 0;
        int lastVisibleItemPosition = 0;

        // GridLayoutManager is a subclass of LinearLayoutManager, so it is tested first. Any other
        // manager leaves both positions at 0.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisibleItemPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            // -1 means no item is fully visible, as when a single item is taller than the list;
            // the partly visible last item is used instead.
            if(lastVisibleItemPosition == -1) {
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if(lastVisibleItemPosition == -1) {
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span. The last fully visible position is the largest over all spans,
            // and it is taken before the same array is refilled with the first visible positions,
            // of which span 0 is used. With two spans and last positions {8, 9},
            // lastVisibleItemPosition is 9.
            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(into);
            lastVisibleItemPosition = findMaxValue(into);
            firstVisibleItemPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(into)[0];
        }

        // 0 is the top item; -1 means no item is fully visible.
        if (firstVisibleItemPosition == 0 || firstVisibleItemPosition == -1) {
            if (loadMoreView.getPullRefreshEnable()) {
                loadMoreView.setSwipeRefreshEnable(true);
            }
        } else {
            loadMoreView.setSwipeRefreshEnable(false);
        }

        if (loadMoreView.getPushRefreshEnable() && !loadMoreView.isRefreshing() && loadMoreView.hasMore()) {
            // With 20 items, loading starts when position 19 is the last visible one and the
            // scroll moved right or down; a scroll up or left never starts it.
            if(lastVisibleItemPosition == totalItemCount - 1 && !loadMoreView.isLoadMore() && (dx > 0 || dy > 0)) {
                loadMoreView.setIsLoadMore(true);
                loadMoreView.loadMore();
            }
        }
    }

    /**
     * Reads positions[0] first, so the array must not be empty; here its length is the span count.
     */
    private int findMaxValue(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
