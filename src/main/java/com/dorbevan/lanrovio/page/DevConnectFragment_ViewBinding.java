/*
 * Connects a DevConnectFragment to its layout. The constructor stores six views in the fragment's
 * fields and attaches a debounced click listener to five of them: the back image and the tip,
 * other-function, connect and skip views. Back calls the no-argument onViewClicked, and the other
 * four pass the clicked view to onViewClicked(View). unbind clears every field and listener and
 * may run once.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

/**
 * Binds the device-connect page. Back comes from com.dorbevan.car.R and everything else from
 * com.dorbevan.lanrovio.R.
 */
public class DevConnectFragment_ViewBinding implements Unbinder {
    /**
     * The five view fields mirror the clickable views so unbind can detach their listeners. tvTry
     * has no entry because it gets no listener.
     */
    private DevConnectFragment target;
    private View viewBack;
    private View viewSkip;
    private View viewConnect;
    private View viewOtherFunction;
    private View viewTip;

    @UiThread
    public DevConnectFragment_ViewBinding(final DevConnectFragment target, View source) {
        this.target = target;
        // If the layout lacks this id, findRequiredView throws IllegalStateException naming the
        // field and method given here.
        View view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
        this.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Only back uses the no-argument overload.
                target.onViewClicked();
            }
        });
        View view2 = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_tip, "field 'tvTip' and method 'onViewClicked'");
        target.tvTip = Utils.castView(view2, com.dorbevan.lanrovio.R.id.tv_tip, "field 'tvTip'", TextView.class);
        this.viewTip = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_otherfunction, "field 'tvOtherFunction' and method 'onViewClicked'");
        target.tvOtherFunction = Utils.castView(view3, com.dorbevan.lanrovio.R.id.tv_otherfunction, "field 'tvOtherFunction'", TextView.class);
        this.viewOtherFunction = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view4 = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.bt_connect, "field 'btDevConnect' and method 'onViewClicked'");
        // btDevConnect must be a Button; otherwise castView throws IllegalStateException.
        target.btDevConnect = Utils.castView(view4, com.dorbevan.lanrovio.R.id.bt_connect, "field 'btDevConnect'", Button.class);
        this.viewConnect = view4;
        // Clicks on connect, tip, other-function and skip all reach the same handler, which can
        // branch on the passed view.
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTry = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_try, "field 'tvTry'", TextView.class);
        View view5 = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
        target.tvSkip = Utils.castView(view5, com.dorbevan.lanrovio.R.id.tv_skip, "field 'tvSkip'", TextView.class);
        this.viewSkip = view5;
        // The debounce suppresses a second click that arrives before handling of the first has
        // been re-enabled on the main thread, so a quick double tap on skip or connect is handled
        // once.
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DevConnectFragment target = this.target;
        if (target == null) {
            // A second unbind throws, since target was nulled the first time.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first so the guard above catches any later call.
            this.target = null;
            target.ivBack = null;
            target.tvTip = null;
            target.tvOtherFunction = null;
            target.btDevConnect = null;
            target.tvTry = null;
            target.tvSkip = null;
            // Each removed listener held the fragment, so removing it releases the fragment from
            // the view tree.
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewTip.setOnClickListener(null);
            this.viewTip = null;
            this.viewOtherFunction.setOnClickListener(null);
            this.viewOtherFunction = null;
            this.viewConnect.setOnClickListener(null);
            this.viewConnect = null;
            this.viewSkip.setOnClickListener(null);
            this.viewSkip = null;
        }
    }
}
