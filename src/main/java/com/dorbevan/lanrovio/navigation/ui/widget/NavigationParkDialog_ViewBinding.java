/*
 * Connects a NavigationParkDialog to its layout. The name, distance and address text views and the
 * cancel view are stored in the dialog's fields. Cancel and confirm both route clicks to the
 * dialog's onViewClicked, which can tell them apart by the passed view. unbind clears every field
 * and listener and may run only once.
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

public class NavigationParkDialog_ViewBinding implements Unbinder {
    private NavigationParkDialog target;
    private View viewCancel;
    private View viewConfirm;

    @UiThread
    public NavigationParkDialog_ViewBinding(final NavigationParkDialog target, View source) {
        this.target = target;
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_dist = Utils.findRequiredViewAsType(source, R.id.tv_dist, "field 'tv_dist'", TextView.class);
        target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
        // castView then checks that the found view is a TextView and throws IllegalStateException
        // if it is not.
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onViewClicked'");
        target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        this.viewCancel = view;
        // DebouncingOnClickListener drops a click that arrives before handling of the previous
        // click has been re-enabled on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        this.viewConfirm = view2;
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
        NavigationParkDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing this.target first makes any later unbind hit the guard above.
            this.target = null;
            target.tv_name = null;
            target.tv_dist = null;
            target.tv_addr = null;
            target.tv_cancel = null;
            // Listeners are removed before the view references are dropped, since the view fields
            // are this class's only handle to them.
            this.viewCancel.setOnClickListener(null);
            this.viewCancel = null;
            this.viewConfirm.setOnClickListener(null);
            this.viewConfirm = null;
        }
    }
}
