/*
 * Connects DevSetPageFmFragment to its inflated layout. It finds bt_confirm, both frequency
 * pickers and iv_back in the source view, stores the first three in the fragment's fields, and
 * sets debounced click listeners that call the matching onViewClicked overload. unbind undoes this
 * once, clearing the fields and listeners, and throws if called again.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.widget.CustomNumberPicker;
import com.dorbevan.lanrovio.ui.widget.DoubleNumberPicker;

public class DevSetPageFmFragment_ViewBinding implements Unbinder {
  private DevSetPageFmFragment target;

  private View btConfirmView;

  private View ivBackView;

  @UiThread
  public DevSetPageFmFragment_ViewBinding(final DevSetPageFmFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout. The description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onViewClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    btConfirmView = view;
    // bt_confirm calls the View overload so the fragment can switch on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.frequencySetting = Utils.findRequiredViewAsType(source, R.id.frequency_setting, "field 'frequencySetting'", CustomNumberPicker.class);
    target.doubleNumberPicker = Utils.findRequiredViewAsType(source, R.id.double_frequency_setting, "field 'doubleNumberPicker'", DoubleNumberPicker.class);
    // iv_back is looked up through com.dorbevan.car.R. It is bound only as a click target, with no
    // field.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    DevSetPageFmFragment target = this.target;
    // target is cleared first, so a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btConfirm = null;
    target.frequencySetting = null;
    target.doubleNumberPicker = null;

    // Listeners are removed so the views no longer hold references back to the fragment through
    // the anonymous listeners.
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
