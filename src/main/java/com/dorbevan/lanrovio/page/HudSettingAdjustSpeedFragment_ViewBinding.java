/*
 * Connects HudSettingAdjustSpeedFragment to its layout. The constructor looks up each view in
 * source, stores it in the fragment's fields, and attaches click listeners for the confirm and
 * back views that forward to onViewClicked. It keeps those two views so unbind can detach their
 * listeners later. unbind clears the fields and listeners once and throws on any later call.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

/**
 * Binds views for HudSettingAdjustSpeedFragment. Every id must exist in the inflated layout,
 * including iv_back from com.dorbevan.car.R, or findRequiredView throws during bind.
 */
public class HudSettingAdjustSpeedFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private HudSettingAdjustSpeedFragment target;

  /**
   * Kept only so unbind can remove the listener set on the confirm button.
   */
  private View confirmView;

  private View backView;

  @UiThread
  public HudSettingAdjustSpeedFragment_ViewBinding(final HudSettingAdjustSpeedFragment target,
      View source) {
    this.target = target;

    View view;
    target.mEtSpeed30 = Utils.findRequiredViewAsType(source, R.id.id_et_30, "field 'mEtSpeed30'", EditText.class);
    target.mEtSpeed70 = Utils.findRequiredViewAsType(source, R.id.id_et_70, "field 'mEtSpeed70'", EditText.class);
    // One lookup serves both the tvSpeedConfirm field and the click handler.
    view = Utils.findRequiredView(source, R.id.tv_set_speed_confirm, "field 'tvSpeedConfirm' and method 'onViewClicked'");
    // castView checks that the view is a TextView.
    target.tvSpeedConfirm = Utils.castView(view, R.id.tv_set_speed_confirm, "field 'tvSpeedConfirm'", TextView.class);
    confirmView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so rapid taps do not
    // repeat the calibration call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mHudNotConnect = Utils.findRequiredView(source, R.id.id_ll_setting_speed_hud_not_connected, "field 'mHudNotConnect'");
    target.mHudConnect = Utils.findRequiredView(source, R.id.id_ll_setting_speed_adjust, "field 'mHudConnect'");
    // The back view is not stored in the fragment; only this binding holds it.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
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
    HudSettingAdjustSpeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so any further call hits the exception above.
    this.target = null;

    target.mEtSpeed30 = null;
    target.mEtSpeed70 = null;
    target.tvSpeedConfirm = null;
    target.mHudNotConnect = null;
    target.mHudConnect = null;

    // Detaching the listeners drops the views' references to the fragment.
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
