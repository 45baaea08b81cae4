/*
 * Binds the mode-setting fragment's back icon and two hint texts to its fields and attaches click
 * listeners to the back icon and the four mode rows. Back clicks go to the no-argument
 * onViewClicked and row clicks to onViewClicked(View), where the row id picks the mode. The
 * constructor runs on the UI thread, and unbind clears fields and listeners once, throwing on a
 * repeat call.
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

public class DevModeSettingFragment_ViewBinding implements Unbinder {
  private DevModeSettingFragment target;

  /**
   * Only views with listeners are kept, so unbind can detach them; the hint texts need no such
   * field.
   */
  private View ivBackView;

  private View clModeFmView;

  private View clModeAuxView;

  private View clModePhoneView;

  private View clModeOtherbtView;

  @UiThread
  public DevModeSettingFragment_ViewBinding(final DevModeSettingFragment target, View source) {
    this.target = target;

    View view;
    // R here is com.dorbevan.car.R, so iv_back resolves from that package while the rows and hints
    // use com.dorbevan.lanrovio.R.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // A view of the wrong type fails here with a message naming ivBack.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the overload without a view, which the fragment uses only for going back.
        target.onViewClicked();
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvHint3 = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_hint3, "field 'tvHint3'", TextView.class);
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.cl_mode_fm, "method 'onViewClicked'");
    clModeFmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four rows share one handler, and the fragment's switch on the view id tells them
        // apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.cl_mode_aux, "method 'onViewClicked'");
    clModeAuxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.cl_mode_phone, "method 'onViewClicked'");
    clModePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.cl_mode_otherbt, "method 'onViewClicked'");
    clModeOtherbtView = view;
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
    DevModeSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before anything else, so any later call fails at the check above.
    this.target = null;

    target.ivBack = null;
    target.tvHint = null;
    target.tvHint3 = null;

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
