/*
 * Connects HudSettingBrightFragment to its layout. The constructor finds each view in source and
 * assigns it to the fragment's fields. It attaches click listeners to the up, down and back views,
 * all forwarding to the same onViewClicked, which switches on the view id. It keeps those three
 * views so unbind can detach their listeners. unbind nulls everything once; calling it again
 * throws.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

/**
 * Binds views for HudSettingBrightFragment. Any missing id, including iv_back from
 * com.dorbevan.car.R, makes findRequiredView throw at bind time.
 */
public class HudSettingBrightFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private HudSettingBrightFragment target;

  /**
   * This and the next two fields exist only so unbind can remove the listeners from those views.
   */
  private View valueUpView;

  private View valueDownView;

  private View backView;

  @UiThread
  public HudSettingBrightFragment_ViewBinding(final HudSettingBrightFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks that the view is a TextView.
    target.mBrightLevelView = Utils.findRequiredViewAsType(source, R.id.id_tv_settting_bright_level, "field 'mBrightLevelView'", TextView.class);
    // One lookup serves both the field and the click handler for the up button.
    view = Utils.findRequiredView(source, R.id.id_iv_setting_bright_value_up, "field 'mBrightValueUpView' and method 'onViewClicked'");
    target.mBrightValueUpView = Utils.castView(view, R.id.id_iv_setting_bright_value_up, "field 'mBrightValueUpView'", ImageView.class);
    valueUpView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // does not send two up or down changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_setting_bright_value_down, "field 'mBrightValueDownView' and method 'onViewClicked'");
    target.mBrightValueDownView = Utils.castView(view, R.id.id_iv_setting_bright_value_down, "field 'mBrightValueDownView'", ImageView.class);
    valueDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The seek bar gets no listener here; the fragment's initSeekBar sets its change listener.
    target.mBrightSeekBar = Utils.findRequiredViewAsType(source, R.id.id_seekBar_setting_bright, "field 'mBrightSeekBar'", SeekBar.class);
    target.mHudNotConnect = Utils.findRequiredView(source, R.id.id_ll_setting_bright_hud_not_connected, "field 'mHudNotConnect'");
    target.mHudConnect = Utils.findRequiredView(source, R.id.id_ll_setting_bright_adjust, "field 'mHudConnect'");
    // The back view is held only by this binding, not by the fragment.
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
    HudSettingBrightFragment target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a call that re-enters unbind hits the exception.
    this.target = null;

    // Nulling the fragment's fields makes showBrightnessLevel's null checks skip updates after
    // unbind.
    target.mBrightLevelView = null;
    target.mBrightValueUpView = null;
    target.mBrightValueDownView = null;
    target.mBrightSeekBar = null;
    target.mHudNotConnect = null;
    target.mHudConnect = null;

    // Detaching the listeners removes the views' references back to the fragment.
    valueUpView.setOnClickListener(null);
    valueUpView = null;
    valueDownView.setOnClickListener(null);
    valueDownView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
