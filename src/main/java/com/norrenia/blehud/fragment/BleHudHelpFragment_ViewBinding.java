/*
 * Binds BleHudHelpFragment's views. The constructor finds the WebView, the title and the back icon
 * in the inflated layout and wires the back click to onViewClicked. unbind clears those
 * references. A lookup throws if an id is missing or has the wrong type.
 */
package com.norrenia.blehud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrenia.blehud.R;

public class BleHudHelpFragment_ViewBinding implements Unbinder {
    private BleHudHelpFragment target;

    private View backView;

    @UiThread
    public BleHudHelpFragment_ViewBinding(final BleHudHelpFragment target, View source) {
        this.target = target;

        View view;
        target.wvOpration = Utils.findRequiredViewAsType(source, R.id.wv_opration, "field 'wvOpration'", WebView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_help_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;
        // The debouncing listener drops any further clicks until the main thread runs again after
        // the first one, so a fast double tap pops only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BleHudHelpFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvOpration = null;
        target.tvTitle = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
