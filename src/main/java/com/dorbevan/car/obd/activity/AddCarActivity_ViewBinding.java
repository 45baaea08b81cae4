/*
 * Connects the add-car screen's layout to AddCarActivity. The constructor looks up each required
 * view in the given root and stores the widgets in the activity's fields. Clicks from six of those
 * views all go to the activity's single onViewClicked(View), which has to tell them apart by view
 * id. The views that carry listeners are also kept here so unbind() can detach the listeners
 * later. Binding happens once, in the constructor; unbind() clears the activity's fields and the
 * listeners, and may run only once.
 */
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class AddCarActivity_ViewBinding implements Unbinder {
    /**
     * The activity receiving the views; it is set to null by unbind(), which is how a second
     * unbind() is detected.
     */
    private AddCarActivity target;
    /**
     * Views holding a click listener, kept so unbind() can clear each one; the select-car row has
     * no activity field, so viewClSelectCarPl is its only reference here.
     */
    private View viewIvObdBack;
    private View viewBtnSaveCar;
    private View viewTvDeleteCar;
    private View viewIvClearVin;
    private View viewIvClearEngine;
    private View viewClSelectCarPl;

    @UiThread
    public AddCarActivity_ViewBinding(AddCarActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the text names the field
        // and method for that error message; the same view then serves both the cast field and the
        // listener.
        view = Utils.findRequiredView(source, R.id.iv_obd_back, "field 'ivObdBack' and method 'onViewClicked'");
        target.ivObdBack = Utils.castView(view, R.id.iv_obd_back, "field 'ivObdBack'", MaterialImageView.class);
        viewIvObdBack = view;
        // DebouncingOnClickListener filters repeated clicks that arrive before it re-enables, then
        // calls doClick; every bound view forwards to the same onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handler are looked up and cast in a single call.
        target.tvObdTitle = Utils.findRequiredViewAsType(source, R.id.tv_obd_title, "field 'tvObdTitle'", TextView.class);
        target.etCarVin = Utils.findRequiredViewAsType(source, R.id.et_car_vin, "field 'etCarVin'", EditText.class);
        target.etCarEngine = Utils.findRequiredViewAsType(source, R.id.et_car_engine, "field 'etCarEngine'", EditText.class);
        target.tvCarSelectPl = Utils.findRequiredViewAsType(source, R.id.tv_car_select_pl, "field 'tvCarSelectPl'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_save_car, "field 'btnSaveCar' and method 'onViewClicked'");
        target.btnSaveCar = Utils.castView(view, R.id.btn_save_car, "field 'btnSaveCar'", Button.class);
        viewBtnSaveCar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete_car, "field 'tvDeleteCar' and method 'onViewClicked'");
        target.tvDeleteCar = Utils.castView(view, R.id.tv_delete_car, "field 'tvDeleteCar'", TextView.class);
        viewTvDeleteCar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear_vin, "field 'ivClearVin' and method 'onViewClicked'");
        target.ivClearVin = Utils.castView(view, R.id.iv_clear_vin, "field 'ivClearVin'", ImageView.class);
        viewIvClearVin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear_engine, "field 'ivClearEngine' and method 'onViewClicked'");
        target.ivClearEngine = Utils.castView(view, R.id.iv_clear_engine, "field 'ivClearEngine'", ImageView.class);
        viewIvClearEngine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This row is bound only for its click, so no activity field is set.
        view = Utils.findRequiredView(source, R.id.cl_select_car_pl, "method 'onViewClicked'");
        viewClSelectCarPl = view;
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
        AddCarActivity target = this.target;
        // Guards against a second call, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the activity's references to the views.
        target.ivObdBack = null;
        target.tvObdTitle = null;
        target.etCarVin = null;
        target.etCarEngine = null;
        target.tvCarSelectPl = null;
        target.btnSaveCar = null;
        target.tvDeleteCar = null;
        target.ivClearVin = null;
        target.ivClearEngine = null;

        // Each anonymous listener holds the activity through target, so removing the listeners
        // drops those references as well.
        viewIvObdBack.setOnClickListener(null);
        viewIvObdBack = null;
        viewBtnSaveCar.setOnClickListener(null);
        viewBtnSaveCar = null;
        viewTvDeleteCar.setOnClickListener(null);
        viewTvDeleteCar = null;
        viewIvClearVin.setOnClickListener(null);
        viewIvClearVin = null;
        viewIvClearEngine.setOnClickListener(null);
        viewIvClearEngine = null;
        viewClSelectCarPl.setOnClickListener(null);
        viewClSelectCarPl = null;
    }
}
