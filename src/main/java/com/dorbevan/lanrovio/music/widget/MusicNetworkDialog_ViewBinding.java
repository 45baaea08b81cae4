/*
 * Connects a MusicNetworkDialog's name text, confirm button and cancel button to its fields, and
 * sends both button clicks to onViewClicked. The clickable views are kept here so unbind can
 * detach their listeners. unbind may be called once, and the dialog nulls its binder after each
 * call.
 */
package com.dorbevan.lanrovio.music.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class MusicNetworkDialog_ViewBinding implements Unbinder {
    private MusicNetworkDialog target;

    private View viewConfirm;

    private View viewCancel;

    @UiThread
    public MusicNetworkDialog_ViewBinding(final MusicNetworkDialog target, View source) {
        this.target = target;

        View view;
        // The name text gets a field only and no listener.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The cancel button has no field on the dialog, so only its listener is attached and later
        // removed.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        viewCancel = view;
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
        MusicNetworkDialog target = this.target;
        // A second unbind on the same instance throws here, so the dialog must drop its binder
        // after calling unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvConfirm = null;

        // The listeners are detached through the stored views because the target's fields were
        // nulled just above.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
