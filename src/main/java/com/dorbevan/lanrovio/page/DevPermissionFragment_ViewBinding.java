/*
 * Binds DevPermissionFragment's back, ignore and enable views, plus its title and tip texts,
 * storing all five in fragment fields. The back and ignore clicks call the fragment's no-argument
 * onViewClicked(). The enable button calls onViewClicked(View) with itself. The three clickable
 * views are also kept here so unbind() can detach their listeners. unbind() may be called only
 * once.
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

public class DevPermissionFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(). Null here means the bindings are already gone.
   */
  private DevPermissionFragment target;

  private View ivBackView;

  private View tvIgnoreView;

  private View btEnableView;

  @UiThread
  public DevPermissionFragment_ViewBinding(final DevPermissionFragment target, View source) {
    this.target = target;

    View view;
    // This file imports com.dorbevan.car.R, so unqualified ids such as iv_back come from there. The
    // remaining ids are qualified with com.dorbevan.lanrovio.R.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView takes the id only to name it in its error. It throws IllegalStateException unless
    // the view is a MaterialImageView.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Back and ignore both call the no-argument handler, so the fragment cannot tell them
        // apart through this call.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_ignore, "field 'tvIgnore' and method 'onViewClicked'");
    target.tvIgnore = Utils.castView(view, com.dorbevan.lanrovio.R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
    tvIgnoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_tip, "field 'tvTip'", TextView.class);
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.bt_enable, "field 'btEnable' and method 'onViewClicked'");
    target.btEnable = Utils.castView(view, com.dorbevan.lanrovio.R.id.bt_enable, "field 'btEnable'", Button.class);
    btEnableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only the enable button passes the clicked view to the fragment.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DevPermissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvIgnore = null;
    target.tvTitle = null;
    target.tvTip = null;
    target.btEnable = null;

    // Each listener holds target, so removing them keeps the views from referencing the fragment
    // after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvIgnoreView.setOnClickListener(null);
    tvIgnoreView = null;
    btEnableView.setOnClickListener(null);
    btEnableView = null;
  }
}
