/*
 * Connects SettingToAddCarActivity's view fields to the layout under a source view and sends
 * clicks from six views to target.onViewClicked. The constructor looks up each view by id, fails
 * if one is missing, and casts it to the field's type. It also keeps every clickable view in its
 * own field so that unbind can remove the listeners. unbind clears the target's fields and those
 * listeners, and may be called only once per instance.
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

public class SettingToAddCarActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private SettingToAddCarActivity target;

  /**
   * These view references are kept only so unbind can detach their click listeners.
   */
  private View ivObdBackView;
  private View btnSaveCarView;
  private View tvDeleteCarView;
  private View ivClearVinView;
  private View ivClearEngineView;
  private View clSelectCarPlView;

  @UiThread
  public SettingToAddCarActivity_ViewBinding(SettingToAddCarActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method in the error thrown when the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "field 'ivObdBack' and method 'onViewClicked'");
    target.ivObdBack = Utils.castView(view, R.id.iv_obd_back, "field 'ivObdBack'", MaterialImageView.class);
    ivObdBackView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step, with no listener kept.
    target.tvObdTitle = Utils.findRequiredViewAsType(source, R.id.tv_obd_title, "field 'tvObdTitle'", TextView.class);
    target.etCarVin = Utils.findRequiredViewAsType(source, R.id.et_car_vin, "field 'etCarVin'", EditText.class);
    target.etCarEngine = Utils.findRequiredViewAsType(source, R.id.et_car_engine, "field 'etCarEngine'", EditText.class);
    target.tvCarSelectPl = Utils.findRequiredViewAsType(source, R.id.tv_car_select_pl, "field 'tvCarSelectPl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save_car, "field 'btnSaveCar' and method 'onViewClicked'");
    target.btnSaveCar = Utils.castView(view, R.id.btn_save_car, "field 'btnSaveCar'", Button.class);
    btnSaveCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_car, "field 'tvDeleteCar' and method 'onViewClicked'");
    target.tvDeleteCar = Utils.castView(view, R.id.tv_delete_car, "field 'tvDeleteCar'", TextView.class);
    tvDeleteCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_vin, "field 'ivClearVin' and method 'onViewClicked'");
    target.ivClearVin = Utils.castView(view, R.id.iv_clear_vin, "field 'ivClearVin'", ImageView.class);
    ivClearVinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_engine, "field 'ivClearEngine' and method 'onViewClicked'");
    target.ivClearEngine = Utils.castView(view, R.id.iv_clear_engine, "field 'ivClearEngine'", ImageView.class);
    ivClearEngineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view has a click handler but no target field, so unbind clears only its listener.
    view = Utils.findRequiredView(source, R.id.cl_select_car_pl, "method 'onViewClicked'");
    clSelectCarPlView = view;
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
    SettingToAddCarActivity target = this.target;
    // A second unbind fails here rather than clearing fields on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivObdBack = null;
    target.tvObdTitle = null;
    target.etCarVin = null;
    target.etCarEngine = null;
    target.tvCarSelectPl = null;
    target.btnSaveCar = null;
    target.tvDeleteCar = null;
    target.ivClearVin = null;
    target.ivClearEngine = null;

    // Removing the listeners drops the anonymous classes that hold the target, so the views no
    // longer keep it reachable.
    ivObdBackView.setOnClickListener(null);
    ivObdBackView = null;
    btnSaveCarView.setOnClickListener(null);
    btnSaveCarView = null;
    tvDeleteCarView.setOnClickListener(null);
    tvDeleteCarView = null;
    ivClearVinView.setOnClickListener(null);
    ivClearVinView = null;
    ivClearEngineView.setOnClickListener(null);
    ivClearEngineView = null;
    clSelectCarPlView.setOnClickListener(null);
    clSelectCarPlView = null;
  }
}
