/*
 * Binds HudSetFragment's layout. Four views go into fragment fields: the broadcast switch, two
 * plain Views and the purchase text. Seven clickable items get click listeners that all call the
 * fragment's onViewClicked(View) with the tapped view. The clickable views have no fragment
 * fields; they are held here only so unbind() can remove their listeners. Since one handler serves
 * all seven, the fragment must tell them apart by the view it receives. Construction throws
 * IllegalStateException at the first missing id or wrong type.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class HudSetFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(), so a second unbind() call throws.
   */
  private HudSetFragment target;

  /**
   * This holder and the six below it keep the views that carry listeners. None of them is a
   * fragment field.
   */
  private View ivBackView;

  private View clSetHudBrightView;

  private View clSetHudPoweroffView;

  private View clSetHudSpeedView;

  private View clSetHudRomUpgradeView;

  private View ivHudFreshGuideBackView;

  private View ivHudHelpView;

  @UiThread
  public HudSetFragment_ViewBinding(final HudSetFragment target, View source) {
    this.target = target;

    View view;
    // The switch must be a SwitchCompat or a subclass, otherwise binding stops here with
    // IllegalStateException.
    target.switchBroadcast = Utils.findRequiredViewAsType(source, R.id.switch_broadcast, "field 'switchBroadcast'", SwitchCompat.class);
    // findRequiredView returns a plain View, so hudFreshGuide and outMirrorView are checked only
    // for presence, not type.
    target.hudFreshGuide = Utils.findRequiredView(source, R.id.hud_fresh_guide, "field 'hudFreshGuide'");
    target.tvHudPurcharge = Utils.findRequiredViewAsType(source, R.id.tv_hud_purcharge, "field 'tvHudPurcharge'", TextView.class);
    // The field outMirrorView is bound to the id cl_my_device.
    target.outMirrorView = Utils.findRequiredView(source, R.id.cl_my_device, "field 'outMirrorView'");
    // The back id comes from com.dorbevan.car.R, while every other id here uses
    // com.dorbevan.lanrovio.R.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners forward the tapped view, which is how the shared handler can branch
        // per item.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_set_hud_bright, "method 'onViewClicked'");
    clSetHudBrightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_set_hud_poweroff, "method 'onViewClicked'");
    clSetHudPoweroffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_set_hud_speed, "method 'onViewClicked'");
    clSetHudSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_set_hud_rom_upgrade, "method 'onViewClicked'");
    clSetHudRomUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This back control inside the fresh-guide view is separate from iv_back, but it goes to the
    // same handler.
    view = Utils.findRequiredView(source, R.id.iv_hud_fresh_guide_back, "method 'onViewClicked'");
    ivHudFreshGuideBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hud_help, "method 'onViewClicked'");
    ivHudHelpView = view;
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
    HudSetFragment target = this.target;
    // A repeat unbind() fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBroadcast = null;
    target.hudFreshGuide = null;
    target.tvHudPurcharge = null;
    target.outMirrorView = null;

    // Every listener captures target, so all seven are cleared to stop the views from holding the
    // fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    clSetHudBrightView.setOnClickListener(null);
    clSetHudBrightView = null;
    clSetHudPoweroffView.setOnClickListener(null);
    clSetHudPoweroffView = null;
    clSetHudSpeedView.setOnClickListener(null);
    clSetHudSpeedView = null;
    clSetHudRomUpgradeView.setOnClickListener(null);
    clSetHudRomUpgradeView = null;
    ivHudFreshGuideBackView.setOnClickListener(null);
    ivHudFreshGuideBackView = null;
    ivHudHelpView.setOnClickListener(null);
    ivHudHelpView = null;
  }
}
