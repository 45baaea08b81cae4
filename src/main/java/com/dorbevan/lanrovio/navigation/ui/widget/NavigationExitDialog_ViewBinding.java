/*
 * Connects a NavigationExitDialog to its layout. The constructor looks up the name and confirm
 * text views, stores them in the dialog's fields, and wires confirm and cancel to the dialog's
 * onViewClicked. unbind reverses this once, clearing the fields and both listeners.
 */
package com.dorbevan.lanrovio.navigation.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.navigation.R;

public class NavigationExitDialog_ViewBinding implements Unbinder {
    private NavigationExitDialog target;
    private View viewConfirm;
    private View viewCancel;

    @UiThread
    public NavigationExitDialog_ViewBinding(final NavigationExitDialog target, View source) {
        this.target = target;
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        // If the id is absent, findRequiredView throws IllegalStateException naming this
        // description. The raw view is kept so unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onViewClicked'");
        target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
        this.viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Cancel gets a listener but no dialog field.
        View view2 = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        this.viewCancel = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NavigationExitDialog target = this.target;
        // A second unbind finds target null and throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tv_name = null;
            target.tv_confirm = null;
            // Each listener captures the dialog, so clearing it stops the view from keeping the
            // dialog reachable.
            this.viewConfirm.setOnClickListener(null);
            this.viewConfirm = null;
            this.viewCancel.setOnClickListener(null);
            this.viewCancel = null;
        }
    }
}
