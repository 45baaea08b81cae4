/*
 * Binds HudSettingPowerOffFragment's two container views into fields; the not-connected one stays
 * a plain View and the adjust one must be a LinearLayout. Back clicks are routed to
 * onViewClicked(View). unbind() nulls both fields, removes the back listener, and throws
 * IllegalStateException on a second call.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class HudSettingPowerOffFragment_ViewBinding implements Unbinder {
  private HudSettingPowerOffFragment target;

  private View ivBackView;

  @UiThread
  public HudSettingPowerOffFragment_ViewBinding(final HudSettingPowerOffFragment target, View source) {
    this.target = target;

    View view;
    // No type check is made for mHudNotConnect. A missing id still throws IllegalStateException.
    target.mHudNotConnect = Utils.findRequiredView(source, R.id.id_ll_setting_poweroff_hud_not_connected, "field 'mHudNotConnect'");
    target.mHudConnect = Utils.findRequiredViewAsType(source, R.id.id_ll_setting_poweroff_adjust, "field 'mHudConnect'", LinearLayout.class);
    // Only the listener is bound to the back view. The holder lets unbind() remove it later.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    HudSettingPowerOffFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHudNotConnect = null;
    target.mHudConnect = null;

    // The listener captures target, so clearing it releases the fragment from the back view.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
