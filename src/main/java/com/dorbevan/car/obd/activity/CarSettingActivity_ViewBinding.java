/*
 * Connects CarSettingActivity to its layout. The constructor looks up each view by id in source,
 * assigns it to the activity's fields, and routes taps on add_car and iv_obd_back to
 * onViewClicked. unbind reverses this, so it may run only once per instance.
 */
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CarSettingActivity_ViewBinding implements Unbinder {
  private CarSettingActivity target;

  /**
   * Click-wired views are kept so unbind can remove their listeners.
   */
  private View addCarView;

  private View backView;

  @UiThread
  public CarSettingActivity_ViewBinding(final CarSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the text argument names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.add_car, "field 'addCar' and method 'onViewClicked'");
    target.addCar = Utils.castView(view, R.id.add_car, "field 'addCar'", ConstraintLayout.class);
    addCarView = view;
    // ButterKnife's debouncing listener drops taps that follow too quickly after a previous tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvObdTitle = Utils.findRequiredViewAsType(source, R.id.tv_obd_title, "field 'tvObdTitle'", TextView.class);
    target.rvCarInfo = Utils.findRequiredViewAsType(source, R.id.rv_car_info, "field 'rvCarInfo'", SwipeMenuRecyclerView.class);
    target.rvObdInfo = Utils.findRequiredViewAsType(source, R.id.rv_obd_info, "field 'rvObdInfo'", SwipeMenuRecyclerView.class);
    // The back icon only gets a click listener, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "method 'onViewClicked'");
    backView = view;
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
    CarSettingActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addCar = null;
    target.tvObdTitle = null;
    target.rvCarInfo = null;
    target.rvObdInfo = null;

    // Listeners are removed so the views no longer reference the activity through the binding.
    addCarView.setOnClickListener(null);
    addCarView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
