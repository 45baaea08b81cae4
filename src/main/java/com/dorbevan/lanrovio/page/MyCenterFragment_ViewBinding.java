/*
 * Binds MyCenterFragment's phone-number and integral text views to its fields. Clicks from the
 * back view and the logout button both go to onViewClicked(View), and unbind releases the fields
 * and both listeners. unbind must follow the constructor and may run only once.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class MyCenterFragment_ViewBinding implements Unbinder {
    private MyCenterFragment target;

    private View viewIvBack;
    private View viewBtnLogout;

    @UiThread
    public MyCenterFragment_ViewBinding(final MyCenterFragment target, View source) {
        this.target = target;

        target.tvPhonenumber = Utils.findRequiredViewAsType(source, R.id.tv_phonenumber, "field 'tvPhonenumber'", TextView.class);
        target.tvUserIntegral = Utils.findRequiredViewAsType(source, R.id.tv_userintegral, "field 'tvUserIntegral'", TextView.class);
        View view;
        // Unlike the other two bindings, this one routes iv_back, from com.dorbevan.car.R, to
        // onViewClicked(v). The handler therefore receives the back view itself and must tell it
        // apart from btn_logout.
        view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // btn_logout binds only a method here, so no field is set on the target and the view is
        // tracked solely by viewBtnLogout.
        view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
        viewBtnLogout = view;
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
        // Nulling this.target before the clearing makes a second call throw IllegalStateException.
        MyCenterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPhonenumber = null;
        target.tvUserIntegral = null;

        // Listeners are removed after the fields are nulled. Both tracking fields must be set,
        // which holds only if the constructor completed.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewBtnLogout.setOnClickListener(null);
        viewBtnLogout = null;
    }
}
