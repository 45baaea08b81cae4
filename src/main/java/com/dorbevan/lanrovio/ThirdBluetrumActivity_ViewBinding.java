/*
 * Binds ThirdBluetrumActivity's view fields to the views in source and routes four clicks into it.
 * The constructor looks up each required view, assigns the matching activity field, and gives
 * iv_back, iv_dev_unbind, cl_fm and cl_about debouncing click listeners that all call
 * onViewClicked. The views that hold listeners are kept in fields so that unbind can detach them.
 * unbind nulls every field on both sides and can run only once.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class ThirdBluetrumActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here is what marks the bindings as already cleared.
     */
    private ThirdBluetrumActivity target;

    /**
     * Kept only so unbind can remove the listeners; cl_about has no field on the activity, so
     * viewClAbout is its only reference.
     */
    private View viewIvBack;
    private View viewIvDevUnbind;
    private View viewClFm;
    private View viewClAbout;

    @UiThread
    public ThirdBluetrumActivity_ViewBinding(final ThirdBluetrumActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, and the description string
        // names the field and method in that error; castView checks the type. The inner assignment
        // keeps the raw View in view so the listener can be set on it.
        target.ivBack = Utils.castView(view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'"), com.dorbevan.car.R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
        viewIvBack = view;
        // DebouncingOnClickListener drops a click that comes before the previous one is released,
        // so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivDevUnbind = Utils.castView(view = Utils.findRequiredView(source, R.id.iv_dev_unbind, "field 'ivDevUnbind' and method 'onViewClicked'"), R.id.iv_dev_unbind, "field 'ivDevUnbind'", MaterialImageView.class);
        viewIvDevUnbind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click handler are looked up and type-checked in a single call.
        target.tvHead = Utils.findRequiredViewAsType(source, R.id.iv_hud_title, "field 'tvHead'", TextView.class);
        target.connectingView = Utils.findRequiredViewAsType(source, R.id.connecting_view, "field 'connectingView'", ConstraintLayout.class);
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        target.tvDeviceNameContent = Utils.findRequiredViewAsType(source, R.id.tv_device_name_content, "field 'tvDeviceNameContent'", TextView.class);
        target.tvFm = Utils.findRequiredViewAsType(source, R.id.tv_fm, "field 'tvFm'", TextView.class);
        target.tvFmFrequency = Utils.findRequiredViewAsType(source, R.id.tv_fm_frequency, "field 'tvFmFrequency'", TextView.class);
        target.clFm = Utils.castView(view = Utils.findRequiredView(source, R.id.cl_fm, "field 'clFm' and method 'onViewClicked'"), R.id.cl_fm, "field 'clFm'", ConstraintLayout.class);
        viewClFm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.header = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'header'", FrameLayout.class);
        target.ivDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'ivDevice'", SimpleDraweeView.class);
        target.ivFmFrequency = Utils.findRequiredViewAsType(source, R.id.iv_fm_frequency, "field 'ivFmFrequency'", MaterialImageView.class);
        // cl_about is looked up only to attach its listener; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.cl_about, "method 'onViewClicked'");
        viewClAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ThirdBluetrumActivity target = this.target;
        // A second call throws here, before anything else is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these fields null, the activity's null checks skip the view work in any callback
        // that arrives after unbinding.
        target.ivBack = null;
        target.ivDevUnbind = null;
        target.tvHead = null;
        target.connectingView = null;
        target.tvDeviceName = null;
        target.tvDeviceNameContent = null;
        target.tvFm = null;
        target.tvFmFrequency = null;
        target.clFm = null;
        target.header = null;
        target.ivDevice = null;
        target.ivFmFrequency = null;

        // Removing the listeners stops the views from calling back into the activity once target
        // is cleared.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewIvDevUnbind.setOnClickListener(null);
        viewIvDevUnbind = null;
        viewClFm.setOnClickListener(null);
        viewClFm = null;
        viewClAbout.setOnClickListener(null);
        viewClAbout = null;
    }
}
