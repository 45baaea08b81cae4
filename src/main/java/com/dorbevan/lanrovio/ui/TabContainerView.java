/*
 * Horizontal tab strip that builds its tab views from an Adapter, with dividers between them, but
 * keeps only the selected tab and up to preloadRange neighbours on each side attached.
 * setSelection and data changes detach the current views into a recycle pool, ask the adapter for
 * views (passing a pooled one for reuse) and attach them in position order. loadedViews mirrors
 * the attached children from left to right, and currentIndex is the selected tab's index in that
 * list. A registered DataSetObserver rebuilds the strip around the previously selected item; tabs
 * extending TabView are told whether they are selected.
 */
package com.dorbevan.lanrovio.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorbevan.lanrovio.R;

import java.util.EnumSet;
import java.util.LinkedList;

public class TabContainerView extends LinearLayout {
    private static final String logTag = "TabContainerView";
    private Adapter adapter;
    /**
     * Attached tab views in left-to-right order; emptied into recycledViews before each reload.
     */
    private LinkedList<View> loadedViews;
    private LinkedList<View> recycledViews;
    /**
     * Set by obtainAdapterView for the view just obtained: true when the adapter returned the
     * pooled view, which must then be reattached rather than added.
     */
    private boolean viewReused = false;
    private int selection = -1;
    private Object selectedItem;
    /**
     * Number of neighbours loaded on each side of the selected tab.
     */
    private int preloadRange = 2;
    /**
     * Index of the selected view inside loadedViews, not its adapter position.
     */
    private int currentIndex;
    private OnTabChangeListener tabChangeListener;
    private AdapterObserver adapterObserver;

    public TabContainerView(Context context) {
        this(context, null);
    }

    public TabContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TabContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        loadedViews = new LinkedList<>();
        recycledViews = new LinkedList<>();
        setDividerPadding((int) getResources().getDimension(R.dimen.comm_div_height));
        setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    private void recycleLoadedViews() {
        while (!loadedViews.isEmpty()) {
            recycleView(loadedViews.remove());
        }
    }

    private void recycleView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof TabView) {
            ((TabView) view).setTabSelected(false);
        }
        // Views are pushed onto the head and getRecycledView takes from the head, so the most
        // recently recycled view is reused first; detaching takes it out of the layout without a
        // full remove.
        recycledViews.addFirst(view);
        detachViewFromParent(view);
    }

    private View getRecycledView() {
        return recycledViews.isEmpty() ? null : recycledViews.remove();
    }

    public void setSelection(int pos) {
        if(adapter != null) {
            // Positions at or past the item count are ignored, which also makes an empty adapter a
            // no-op; negative positions are clamped to 0 below.
            if(adapter.getCount() <= pos) {
                return;
            }
            if(selection >= 0 && selection != pos && selection < loadedViews.size()) {
                final View preView = loadedViews.get(selection);
                if(preView != null && preView instanceof TabView) {
                    ((TabView) preView).setTabSelected(false);
                }
            }
            pos = Math.min(Math.max(pos, 0), adapter.getCount() - 1);
            recycleLoadedViews();
            View view = loadView(pos, true);
            loadedViews.addLast(view);
            // load up to preloadRange neighbours on each side of the selected tab
            int tempLeftPos;
            int tempRightPos;
            // Example: with 10 items, pos 5 and range 2, loadedViews becomes [3,4,5,6,7] and
            // currentIndex is 2; at pos 0 the left side is skipped, giving [0,1,2]. Left
            // neighbours go to index 0 of both the children and the list, so both stay in order.
            for(int i = 1; preloadRange - i >= 0; ++i) {
                tempLeftPos = pos - i;
                tempRightPos = pos + i;
                if(tempLeftPos >= 0) {
                    loadedViews.addFirst(loadView(tempLeftPos, false));
                }

                if(tempRightPos < adapter.getCount()) {
                    loadedViews.addLast(loadView(tempRightPos, true));
                }
            }

            currentIndex = loadedViews.indexOf(view);
            selection = pos;
            selectedItem = adapter.getItem(pos);
            if(view != null && view instanceof TabView) {
                ((TabView) view).setTabSelected(true);
            }
            if(tabChangeListener != null) {
                tabChangeListener.onTabSelected(selection);
            }
            if (view != null && !view.hasFocus()) {
                view.requestFocus();
            }
            requestLayout();
            requestRedraw(currentIndex, false);
            Log.d(logTag, "setSelection CurrentTabIndex:" + this.selection + ",loadedView size:" + this.loadedViews.size());
        }
    }

    public int getSelection() {
        return selection;
    }

    private void requestRedraw(int pos, boolean right) {
        if(right) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    private View loadView(int pos, boolean isRight) {
        return attachView(obtainAdapterView(pos), isRight, viewReused);
    }

    /**
     * Reused views were only detached, so they return via attachViewToParent; new views need
     * addViewInLayout. Index -1 appends and 0 prepends, and no layout pass is requested per view,
     * since callers request layout once at the end.
     */
    private View attachView(View view, boolean isRight, boolean viewReused) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(viewReused) {
            attachViewToParent(view, isRight ? -1 : 0, params);

        } else {
            addViewInLayout(view, isRight ? -1 : 0, params, true);
        }
        return view;
    }

    private View obtainAdapterView(int pos) {
        View reusedView = getRecycledView();
        View returnView = this.adapter.getView(pos, reusedView, this);
        // A pooled view that the adapter did not use goes back to the tail of the pool.
        if(returnView != reusedView && reusedView != null) {
            recycledViews.add(reusedView);
        }
        viewReused = (returnView == reusedView);
        // Views without layout params get width 0 and weight 1, so tabs share the strip's width
        // equally.
        if(returnView.getLayoutParams() == null) {
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            returnView.setLayoutParams(params);
        }
        return returnView;
    }

    public Adapter getAdapter() {
        return this.adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.applyAdapter(adapter, 0);
    }

    public void setOnTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Moves the data-set observer to the new adapter, then selects initial if there are items; a
     * null or empty adapter leaves an empty strip with no selection.
     */
    private void applyAdapter(Adapter adapter, int initial) {
        if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }

        this.adapter = adapter;
        if(this.adapter != null) {
            adapterObserver = new AdapterObserver();
            this.adapter.registerDataSetObserver(adapterObserver);
        }

        if(this.adapter != null && this.adapter.getCount() != 0) {
            setSelection(initial);
        } else {
            recycleLoadedViews();
            removeAllViewsInLayout();
            selection = -1;
            selectedItem = null;
            requestLayout();
            invalidate();
        }

    }

    private void rebuildTabs() {
        recycleLoadedViews();
        removeAllViewsInLayout();
        pendingLazyInit.addAll(EnumSet.allOf(LazyInit.class));
        // Reloads positions from selection minus preloadRange to selection plus preloadRange,
        // clipped to the data; for example, selection 1 with 10 items loads 0 to 3 and sets
        // currentIndex to 1. Unlike setSelection, it neither notifies the listener nor requests
        // focus.
        for (int i = Math.max(0, selection - preloadRange); i < Math.min(adapter.getCount(), selection + preloadRange + 1); i++) {
            View view = loadView(i, true);
            loadedViews.addLast(view);
            if (i == selection) {
                currentIndex = loadedViews.size() - 1;
                if (view instanceof TabView) {
                    ((TabView) view).setTabSelected(true);
                }
            }
        }
        requestLayout();
    }

    public interface OnTabChangeListener {
        void onTabSelected(int position);
    }

    /**
     * Base class for tab views that show a selected state; other view types get no selection
     * calls.
     */
    public abstract static class TabView extends FrameLayout {

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public abstract void setTabSelected(boolean selected);
    }

    private class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Searches for an item that equals the previously selected item. If none matches,
            // selection keeps its old value.
            if (selectedItem != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (selectedItem.equals(adapter.getItem(i))) {
                        selection = i;
                        break;
                    }
                }
            }
            // The rebuild centres on the selection index, updated above when the old item was
            // found.
            rebuildTabs();
        }

        @Override
        public void onInvalidated() {
        }
    }

    private EnumSet<LazyInit> pendingLazyInit = EnumSet.allOf(LazyInit.class);

    enum LazyInit {

        LEFT, RIGHT;
    }
}
