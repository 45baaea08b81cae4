/*
 * Connects BluetrumSetPageFmFragment's annotated fields and click handlers to views in a source
 * layout. The constructor assigns the confirm button, both pickers and two click listeners.
 * unbind, allowed only once, nulls those fields and removes the listeners.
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

public class BluetrumSetPageFmFragment_ViewBinding implements Unbinder {
  private BluetrumSetPageFmFragment target;

  private View confirmView;

  private View backView;

  @UiThread
  public BluetrumSetPageFmFragment_ViewBinding(final BluetrumSetPageFmFragment target,
      View source) {
    this.target = target;

    View view;
    // The confirm button is both a bound field and a click source, so it is found once and used
    // for both.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onViewClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType fails if the view is absent or not of the given class.
    target.frequencySetting = Utils.findRequiredViewAsType(source, R.id.frequency_setting, "field 'frequencySetting'", CustomNumberPicker.class);
    target.doubleNumberPicker = Utils.findRequiredViewAsType(source, R.id.double_frequency_setting, "field 'doubleNumberPicker'", DoubleNumberPicker.class);
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back icon calls the no-argument onViewClicked overload, not the one that switches on
        // the view id.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetrumSetPageFmFragment target = this.target;
    // A second call throws instead of silently returning.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btConfirm = null;
    target.frequencySetting = null;
    target.doubleNumberPicker = null;

    // Only the two views with listeners need detaching; the pickers get no listener here.
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
