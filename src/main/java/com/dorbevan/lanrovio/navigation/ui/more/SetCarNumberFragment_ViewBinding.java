/*
 * Wires SetCarNumberFragment to its layout. The constructor looks up each required view, assigns
 * the fragment's fields, and attaches debounced click listeners that all forward to
 * target.onViewClicked, which must then tell the views apart by id. The view fields keep the
 * clickable views so that unbind can detach their listeners. unbind may run only once after
 * construction, and it nulls every field so the fragment no longer holds its views.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class SetCarNumberFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind. unbind uses this to detect a second call.
     */
    private SetCarNumberFragment target;

    private View viewProvinceName;

    private View viewBack;

    private View viewOil;

    private View viewElec;

    private View viewMix;

    private View viewSave;

    /**
     * Any required view missing from source makes construction throw, and the quoted description
     * names the field or method in that error.
     */
    @UiThread
    public SetCarNumberFragment_ViewBinding(final SetCarNumberFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bt_province_name, "field 'btProvinceName' and method 'onViewClicked'");
        target.btProvinceName = Utils.castView(view, R.id.bt_province_name, "field 'btProvinceName'", Button.class);
        viewProvinceName = view;
        // The debouncing listener drops further clicks until the current one has been handled,
        // which stops a double tap from calling onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Looked up and typed only, with no click listener attached.
        target.etCarNumber = Utils.findRequiredViewAsType(source, R.id.et_car_number, "field 'etCarNumber'", EditText.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", MaterialImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'btnSaveCarNumber' and method 'onViewClicked'");
        target.btnSaveCarNumber = Utils.castView(view, R.id.tv_save, "field 'btnSaveCarNumber'", TextView.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_oil, "field 'btnOil' and method 'onViewClicked'");
        target.btnOil = Utils.castView(view, R.id.btn_oil, "field 'btnOil'", Button.class);
        viewOil = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_elec, "field 'btnElec' and method 'onViewClicked'");
        target.btnElec = Utils.castView(view, R.id.btn_elec, "field 'btnElec'", Button.class);
        viewElec = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_mix, "field 'btnMix' and method 'onViewClicked'");
        target.btnMix = Utils.castView(view, R.id.btn_mix, "field 'btnMix'", Button.class);
        viewMix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back view gets a listener but no fragment field, so it is kept only in viewBack for
        // detaching.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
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
        SetCarNumberFragment target = this.target;
        // A second unbind, or an unbind after the target was cleared, fails fast here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.btProvinceName = null;
        target.etCarNumber = null;
        target.ivArrow = null;
        target.btnSaveCarNumber = null;
        target.btnOil = null;
        target.btnElec = null;
        target.btnMix = null;
        // Removing the listeners stops clicks from reaching a fragment whose fields are now null.
        viewProvinceName.setOnClickListener(null);
        viewProvinceName = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewOil.setOnClickListener(null);
        viewOil = null;
        viewElec.setOnClickListener(null);
        viewElec = null;
        viewMix.setOnClickListener(null);
        viewMix = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
