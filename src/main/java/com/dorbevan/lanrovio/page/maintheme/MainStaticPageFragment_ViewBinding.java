/*
 * Connects MainStaticPageFragment's click handling to its layout for ButterKnife. The constructor
 * finds iv_user and iv_bg in the inflated view and routes their clicks to onViewClicked, and
 * unbind detaches them. The fragment gets this object from ButterKnife.bind and calls unbind from
 * onDestroyView.
 */
package com.dorbevan.lanrovio.page.maintheme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class MainStaticPageFragment_ViewBinding implements Unbinder {
    private MainStaticPageFragment target;

    private View userView;
    private View backgroundView;

    @UiThread
    public MainStaticPageFragment_ViewBinding(final MainStaticPageFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from source, naming the method in its
        // message.
        userView = Utils.findRequiredView(source, R.id.iv_user, "method 'onViewClicked'");
        // The debouncing listener ignores further clicks until the main thread has re-enabled it
        // after the first, so a quick double tap calls onViewClicked once.
        userView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        backgroundView = Utils.findRequiredView(source, R.id.iv_bg, "method 'onViewClicked'");
        backgroundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target marks the binding as already cleared, so a second unbind fails fast.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;

            // Clearing the listeners stops them from referencing the fragment after its views are
            // destroyed.
            userView.setOnClickListener(null);
            userView = null;
            backgroundView.setOnClickListener(null);
            backgroundView = null;
        }
    }
}
