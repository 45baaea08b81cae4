/*
 * Binds DevSetPageModeSettingFragment to its layout. iv_back is stored in the ivBack field and
 * routed to the no-argument onViewClicked. The four mode rows are bound only as click targets that
 * pass the clicked view to onViewClicked(View). Each view is kept so that unbind can detach its
 * listener, and a second unbind call throws IllegalStateException.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevSetPageModeSettingFragment_ViewBinding implements Unbinder {
  private DevSetPageModeSettingFragment target;

  private View ivBackView;

  private View clModeFmView;

  private View clModeAuxView;

  private View clModePhoneView;

  private View clModeOtherbtView;

  @UiThread
  public DevSetPageModeSettingFragment_ViewBinding(final DevSetPageModeSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // iv_back comes from com.dorbevan.car.R, while the mode rows below come from
    // com.dorbevan.lanrovio.R.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    ivBackView = view;
    // The back icon takes the no-argument overload, which goes straight to goBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // Each mode row uses the View overload so the fragment can tell the rows apart by id.
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.cl_mode_fm, "method 'onViewClicked'");
    clModeFmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.cl_mode_aux, "method 'onViewClicked'");
    clModeAuxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.cl_mode_phone, "method 'onViewClicked'");
    clModePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.cl_mode_otherbt, "method 'onViewClicked'");
    clModeOtherbtView = view;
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
    DevSetPageModeSettingFragment target = this.target;
    // Clearing target first lets this check catch a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;

    // All five listeners are detached so the views drop their references to the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    clModeFmView.setOnClickListener(null);
    clModeFmView = null;
    clModeAuxView.setOnClickListener(null);
    clModeAuxView = null;
    clModePhoneView.setOnClickListener(null);
    clModePhoneView = null;
    clModeOtherbtView.setOnClickListener(null);
    clModeOtherbtView = null;
  }
}
