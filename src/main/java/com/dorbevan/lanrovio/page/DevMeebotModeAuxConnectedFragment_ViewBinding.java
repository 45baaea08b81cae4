/*
 * Binds the Aux-connected fragment's back icon and title to its fields. Clicks on the back icon,
 * confirm button, QA link and get-aux text all go to the fragment's single onViewClicked(View),
 * which tells them apart by id. The constructor must run on the UI thread against the inflated
 * view, and unbind reverses every step and may be called only once.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevMeebotModeAuxConnectedFragment_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so it also marks that the bindings were already released.
   */
  private DevMeebotModeAuxConnectedFragment target;

  /**
   * Click-bound views are kept only so unbind can detach their listeners; tvTitle has no listener
   * and so has no field here.
   */
  private View ivBackView;

  private View btConfirmView;

  private View tvQaLinkView;

  private View tvGetauxView;

  @UiThread
  public DevMeebotModeAuxConnectedFragment_ViewBinding(
      final DevMeebotModeAuxConnectedFragment target, View source) {
    this.target = target;

    View view;
    // iv_back comes from com.dorbevan.car.R, while the other ids come from com.dorbevan.lanrovio.R.
    // These ids must match the ones the fragment switches on in onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView turns a wrong widget type at iv_back into an exception that names the ivBack field,
    // rather than a bare ClassCastException.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    ivBackView = view;
    // Each listener holds the final target, so it keeps calling the fragment until unbind removes
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_title, "field 'tvTitle'", TextView.class);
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
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_getaux, "method 'onViewClicked'");
    tvGetauxView = view;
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
    DevMeebotModeAuxConnectedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;

    // Detaching the listeners drops the views' references to the fragment, which the anonymous
    // listeners hold.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
    tvQaLinkView.setOnClickListener(null);
    tvQaLinkView = null;
    tvGetauxView.setOnClickListener(null);
    tvGetauxView = null;
  }
}
