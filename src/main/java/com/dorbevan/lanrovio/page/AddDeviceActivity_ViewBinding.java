/*
 * Connects AddDeviceActivity to its layout: it finds the required views in the source view,
 * assigns them to the activity's fields, and routes clicks on the scan and back views to
 * onViewClicked. unbind undoes this by clearing those fields and both click listeners.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  /**
   * The scan and back views are kept so unbind can remove their click listeners.
   */
  private View scanView;

  private View backView;

  @UiThread
  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, using the given text to name the field and
    // method in the error message.
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'btnBlue' and method 'onViewClicked'");
    target.btnBlue = Utils.castView(view, R.id.iv_scan, "field 'btnBlue'", MaterialImageView.class);
    scanView = view;
    // The debouncing listener ignores a second click arriving right after the first, so one tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvMydevice = Utils.findRequiredViewAsType(source, R.id.rv_mydevice, "field 'rvMydevice'", RecyclerView.class);
    target.errorView = Utils.findRequiredView(source, R.id.load_error_view, "field 'errorView'");
    target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.tv_net_error_refresh, "field 'refreshBtn'", UnderLineTextView.class);
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    backView = view;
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
    AddDeviceActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBlue = null;
    target.rvMydevice = null;
    target.errorView = null;
    target.loadingView = null;
    target.refreshBtn = null;

    scanView.setOnClickListener(null);
    scanView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
