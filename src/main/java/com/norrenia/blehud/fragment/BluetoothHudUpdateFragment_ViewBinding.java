/*
 * Binds the update fragment's views and clicks. The constructor looks up each required view in the
 * inflated layout by id, stores it in the matching fragment field, and wires the back and update
 * views to onViewClicked through debouncing listeners. unbind reverses this, clearing every field
 * and listener, and may run only once.
 */
package com.norrenia.blehud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.ui.widget.CircleProgressWidget;
import com.norrenia.blehud.R;

public class BluetoothHudUpdateFragment_ViewBinding implements Unbinder {
  private BluetoothHudUpdateFragment target;

  /**
   * Kept only so unbind can detach the click listeners set on these views.
   */
  private View backView;
  private View updateView;

  @UiThread
  public BluetoothHudUpdateFragment_ViewBinding(final BluetoothHudUpdateFragment target, View source) {
    this.target = target;

    // If an id is missing from the layout or the view has another type, binding throws
    // IllegalStateException naming the field, so layout changes fail at once.
    target.tv_dev_version = Utils.findRequiredViewAsType(source, R.id.tv_dev_version, "field 'tv_dev_version'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_bluetooth_update, "field 'btUpdate' and method 'onViewClicked'");
    target.btUpdate = Utils.castView(view, R.id.bt_bluetooth_update, "field 'btUpdate'", Button.class);
    updateView = view;
    // The same handler serves both views; onViewClicked tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cl_updating = Utils.findRequiredViewAsType(source, R.id.cl_updating, "field 'cl_updating'", ConstraintLayout.class);
    target.upgrading_progress_bar = Utils.findRequiredViewAsType(source, R.id.upgrading_progress_bar, "field 'upgrading_progress_bar'", CircleProgressWidget.class);
    target.upgrade_success = Utils.findRequiredViewAsType(source, R.id.upgrade_success, "field 'upgrade_success'", ImageView.class);
    target.upgrade_fail = Utils.findRequiredViewAsType(source, R.id.upgrade_fail, "field 'upgrade_fail'", ImageView.class);
    target.tv_upgrading_tips = Utils.findRequiredViewAsType(source, R.id.tv_upgrading_tips, "field 'tv_upgrading_tips'", TextView.class);
    target.tv_upgrading_hint = Utils.findRequiredViewAsType(source, R.id.tv_upgrading_hint, "field 'tv_upgrading_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothHudUpdateFragment target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_dev_version = null;
    target.iv_back = null;
    target.btUpdate = null;
    target.cl_updating = null;
    target.upgrading_progress_bar = null;
    target.upgrade_success = null;
    target.upgrade_fail = null;
    target.tv_upgrading_tips = null;
    target.tv_upgrading_hint = null;

    // Removing the listeners stops the views from holding the binding and, through it, the
    // fragment.
    backView.setOnClickListener(null);
    backView = null;
    updateView.setOnClickListener(null);
    updateView = null;
  }
}
