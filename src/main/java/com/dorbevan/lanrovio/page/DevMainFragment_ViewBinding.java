/*
 * Binds DevMainFragment's layout in the constructor. The device-name, FM and ROM-version rows are
 * stored in fields and also made clickable. Six text and image views are only stored. The unbind,
 * mode-set and back views only get click listeners, with no field in the fragment. Every click
 * goes to the fragment's onViewClicked handler: the back view calls the no-argument form and the
 * other five pass the clicked view. The six View references held here exist only so unbind() can
 * detach those listeners. unbind() may run once, after which every bound fragment field is null.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevMainFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which rejects a repeat call by finding it null.
   */
  private DevMainFragment target;

  /**
   * There is one holder per clickable view, including the views with no fragment field, because
   * unbind() must reach every listener.
   */
  private View clDevNameView;

  private View clFmSetView;

  private View ivDevUnbindView;

  private View clRomVersionView;

  private View clModeSetView;

  private View ivBackView;

  @UiThread
  public DevMainFragment_ViewBinding(final DevMainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if cl_dev_name is missing. castView then
    // requires it to be a ConstraintLayout.
    view = Utils.findRequiredView(source, R.id.cl_dev_name, "field 'clDevName' and method 'onViewClicked'");
    target.clDevName = Utils.castView(view, R.id.cl_dev_name, "field 'clDevName'", ConstraintLayout.class);
    clDevNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The fragment field is clFmset and the holder here is clFmSetView. Both refer to cl_fm_set.
    view = Utils.findRequiredView(source, R.id.cl_fm_set, "field 'clFmset' and method 'onViewClicked'");
    target.clFmset = Utils.castView(view, R.id.cl_fm_set, "field 'clFmset'", ConstraintLayout.class);
    clFmSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_rom_version, "field 'clRomVersion' and method 'onViewClicked'");
    target.clRomVersion = Utils.castView(view, R.id.cl_rom_version, "field 'clRomVersion'", ConstraintLayout.class);
    clRomVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDevName = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'tvDevName'", TextView.class);
    target.tvCfgAudioMode = Utils.findRequiredViewAsType(source, R.id.tv_cfg_audio_mode, "field 'tvCfgAudioMode'", TextView.class);
    target.tvFmFrequency = Utils.findRequiredViewAsType(source, R.id.tv_fm_frequency, "field 'tvFmFrequency'", TextView.class);
    target.tvRomVersion = Utils.findRequiredViewAsType(source, R.id.tv_rom_version, "field 'tvRomVersion'", TextView.class);
    // ivNewVersionTip is checked as a TextView, so the layout view with this id must be a TextView
    // or a subclass.
    target.ivNewVersionTip = Utils.findRequiredViewAsType(source, R.id.iv_new_version_tip, "field 'ivNewVersionTip'", TextView.class);
    target.ivRomVersionArr = Utils.findRequiredViewAsType(source, R.id.iv_rom_version_arr, "field 'ivRomVersionArr'", MaterialImageView.class);
    // Only a listener is attached to iv_dev_unbind. The fragment sees this view only as the
    // argument to onViewClicked(v).
    view = Utils.findRequiredView(source, R.id.iv_dev_unbind, "method 'onViewClicked'");
    ivDevUnbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_mode_set, "method 'onViewClicked'");
    clModeSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_back comes from com.dorbevan.car.R, not the R imported above.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other five handlers, this one calls onViewClicked with no argument, so back
        // clicks reach a different overload.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DevMainFragment target = this.target;
    // Calling unbind() twice throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clDevName = null;
    target.clFmset = null;
    target.clRomVersion = null;
    target.tvDevName = null;
    target.tvCfgAudioMode = null;
    target.tvFmFrequency = null;
    target.tvRomVersion = null;
    target.ivNewVersionTip = null;
    target.ivRomVersionArr = null;

    // Each listener captures target. Setting them to null lets the views drop their last reference
    // to the fragment held through this binding.
    clDevNameView.setOnClickListener(null);
    clDevNameView = null;
    clFmSetView.setOnClickListener(null);
    clFmSetView = null;
    clRomVersionView.setOnClickListener(null);
    clRomVersionView = null;
    ivDevUnbindView.setOnClickListener(null);
    ivDevUnbindView = null;
    clModeSetView.setOnClickListener(null);
    clModeSetView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
