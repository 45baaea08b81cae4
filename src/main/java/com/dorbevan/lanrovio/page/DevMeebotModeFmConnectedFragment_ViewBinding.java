/*
 * Wires the FM fragment's back icon, frequency picker and progress bar into its fields. Clicks on
 * the back icon, confirm button and QA link go to onViewClicked(View). It must be built on the UI
 * thread with the inflated layout; unbind nulls the fields and listeners and throws if called a
 * second time.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.DoubleNumberPicker;

public class DevMeebotModeFmConnectedFragment_ViewBinding implements Unbinder {
  private DevMeebotModeFmConnectedFragment target;

  private View ivBackView;

  private View btConfirmView;

  private View tvQaLinkView;

  @UiThread
  public DevMeebotModeFmConnectedFragment_ViewBinding(
      final DevMeebotModeFmConnectedFragment target, View source) {
    this.target = target;

    View view;
    // iv_back is looked up in com.dorbevan.car.R and the rest in com.dorbevan.lanrovio.R, matching
    // the ids the fragment's switch uses.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The picker and progress bar are fields only, with no click handling, so no view reference is
    // kept for them.
    target.frequencySetting = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.double_frequency_setting, "field 'frequencySetting'", DoubleNumberPicker.class);
    target.mQueryfmProgress = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.iv_queryfm_progress, "field 'mQueryfmProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.bt_confirm, "method 'onViewClicked'");
    btConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_qa_link, "method 'onViewClicked'");
    tvQaLinkView = view;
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
    DevMeebotModeFmConnectedFragment target = this.target;
    // A second unbind fails here instead of dereferencing the nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.frequencySetting = null;
    target.mQueryfmProgress = null;

    // Removing the listeners releases the fragment that each anonymous listener captured.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
    tvQaLinkView.setOnClickListener(null);
    tvQaLinkView = null;
  }
}
