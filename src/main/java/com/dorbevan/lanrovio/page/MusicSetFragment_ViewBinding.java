/*
 * Binds MusicSetFragment's switch_net view to its switchNet field and wires the back view to the
 * fragment's no-argument onViewClicked(). unbind clears the field and the listener, and it must
 * follow the constructor and run only once.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class MusicSetFragment_ViewBinding implements Unbinder {
    private MusicSetFragment target;

    private View viewIvBack;

    @UiThread
    public MusicSetFragment_ViewBinding(final MusicSetFragment target, View source) {
        this.target = target;

        // Looks up and casts in one call. A missing id, or a view that is not a SwitchCompat,
        // throws IllegalStateException with the quoted description.
        target.switchNet = Utils.findRequiredViewAsType(source, R.id.switch_net, "field 'switchNet'", SwitchCompat.class);
        // iv_back comes from com.dorbevan.car.R and calls the no-argument onViewClicked(), not the
        // view-taking form.
        final View view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        // Debounced like the other bindings, so a second quick tap is ignored until the listener
        // re-enables itself.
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
        // this.target is nulled first, so a repeated unbind throws instead of clearing the views
        // again.
        MusicSetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchNet = null;

        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
