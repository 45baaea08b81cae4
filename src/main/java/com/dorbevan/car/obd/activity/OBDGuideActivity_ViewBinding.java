/*
 * Connects three views of the given layout (the go-OBD button, the back icon and the read-more
 * text) to OBDGuideActivity.onViewClicked, keeping each view so unbind can detach its listener.
 * findRequiredView throws if any of these ids is absent from the layout. Unbinding works once:
 * target is cleared first, so a second call throws IllegalStateException.
 */
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;

public class OBDGuideActivity_ViewBinding implements Unbinder {
  private OBDGuideActivity target;

  private View viewBtnGoObd;

  private View viewIvObdBack;

  private View viewTvReadMore;

  @UiThread
  public OBDGuideActivity_ViewBinding(final OBDGuideActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_go_obd, "method 'onViewClicked'");
    viewBtnGoObd = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "method 'onViewClicked'");
    viewIvObdBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_more, "method 'onViewClicked'");
    viewTvReadMore = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops its reference to the activity, so the views no longer keep it
    // reachable.
    viewBtnGoObd.setOnClickListener(null);
    viewBtnGoObd = null;
    viewIvObdBack.setOnClickListener(null);
    viewIvObdBack = null;
    viewTvReadMore.setOnClickListener(null);
    viewTvReadMore = null;
  }
}
