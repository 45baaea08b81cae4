/*
 * Connects VisualThemeSetFragment to its layout by assigning its four view fields by id. It also
 * routes clicks on the back and refresh buttons to onViewClicked. The constructor does all
 * binding. unbind reverses it once and clears both listeners and fields.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class VisualThemeSetFragment_ViewBinding implements Unbinder {
  private VisualThemeSetFragment target;

  /**
   * These references are kept only so unbind can remove their click listeners.
   */
  private View backView;

  private View refreshView;

  @UiThread
  public VisualThemeSetFragment_ViewBinding(final VisualThemeSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a layout without any of
    // these views fails at bind time.
    target.mNetErrorView = Utils.findRequiredView(source, R.id.id_visual_net_error, "field 'mNetErrorView'");
    target.switchAnimate = Utils.findRequiredViewAsType(source, R.id.switch_animate, "field 'switchAnimate'", SwitchCompat.class);
    target.rlAnimate = Utils.findRequiredViewAsType(source, R.id.rl_set_enbale_animate, "field 'rlAnimate'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_net_error_refresh, "method 'onViewClicked'");
    refreshView = view;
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
    VisualThemeSetFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetErrorView = null;
    target.switchAnimate = null;
    target.rlAnimate = null;
    target.recyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
