/*
 * Fills XmlyContentFragment's view fields from its inflated layout and routes taps on the refresh
 * text to onViewClicked; unbind reverses both. Each lookup fails at bind time if its id is missing
 * or the view has a different type.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;

public class XmlyContentFragment_ViewBinding implements Unbinder {

    private XmlyContentFragment target;

    /**
     * Kept so that unbind can detach the click listener from the view.
     */
    private View refreshClickView;

    @UiThread
    public XmlyContentFragment_ViewBinding(final XmlyContentFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_xmly, "field 'mRecyclerView'",
                RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_xmly,
                "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.netErrorView = Utils.findRequiredViewAsType(source, R.id.net_error_view, "field 'netErrorView'",
                LinearLayout.class);
        View view;
        // A single lookup serves both the field and the click method, so the description names
        // both for the error raised if the id is missing.
        view = Utils.findRequiredView(source, R.id.tv_net_error_refresh, "field 'refreshBtn' and method 'onViewClicked'");
        target.refreshBtn = Utils.castView(view, R.id.tv_net_error_refresh, "field 'refreshBtn'",
                UnderLineTextView.class);
        refreshClickView = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        XmlyContentFragment target = this.target;
        // Unbinding works only once; after target is cleared, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.netErrorView = null;
        target.refreshBtn = null;

        refreshClickView.setOnClickListener(null);
        refreshClickView = null;
    }
}
