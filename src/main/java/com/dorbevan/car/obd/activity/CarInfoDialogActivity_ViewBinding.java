/*
 * Binds CarInfoDialogActivity's ll_window click to onViewClicked, the same way the engine-type
 * dialog's binding does, and undoes it on unbind.
 */
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;

public class CarInfoDialogActivity_ViewBinding implements Unbinder {
    private CarInfoDialogActivity target;

    private View sourceView;

    @UiThread
    public CarInfoDialogActivity_ViewBinding(CarInfoDialogActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_window, "method 'onViewClicked'");
        sourceView = view;
        // DebouncingOnClickListener passes each accepted click on to onViewClicked with the
        // clicked view, whose id that method checks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Throws on a second unbind; afterwards the view no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
