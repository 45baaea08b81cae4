/*
 * Connects four views of the given layout to OBDNoHistoryActivity.onViewClicked through debouncing
 * click listeners, and stores two of them in the activity's ivObdSetting and tvObdTitle fields.
 * findRequiredView throws when an id is missing, and castView checks each stored view's type,
 * naming the field in its error. unbind works once, since a second call throws
 * IllegalStateException. It clears the activity's fields, removes every listener and drops the
 * held views.
 */
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class OBDNoHistoryActivity_ViewBinding implements Unbinder {
  private OBDNoHistoryActivity target;

  private View viewIvObdSetting;

  private View viewTvObdTitle;

  private View viewBtnGoDetect;

  private View viewIvObdBack;

  @UiThread
  public OBDNoHistoryActivity_ViewBinding(final OBDNoHistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_obd_setting, "field 'ivObdSetting' and method 'onViewClicked'");
    target.ivObdSetting = Utils.castView(view, R.id.iv_obd_setting, "field 'ivObdSetting'", MaterialImageView.class);
    viewIvObdSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title text is clickable too and sends its clicks to the same handler as the buttons.
    view = Utils.findRequiredView(source, R.id.tv_obd_title, "field 'tvObdTitle' and method 'onViewClicked'");
    target.tvObdTitle = Utils.castView(view, R.id.tv_obd_title, "field 'tvObdTitle'", TextView.class);
    viewTvObdTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_detect, "method 'onViewClicked'");
    viewBtnGoDetect = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled, which marks the bindings released.
    OBDNoHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these activity fields are null, so code using them must run before it.
    target.ivObdSetting = null;
    target.tvObdTitle = null;

    viewIvObdSetting.setOnClickListener(null);
    viewIvObdSetting = null;
    viewTvObdTitle.setOnClickListener(null);
    viewTvObdTitle = null;
    viewBtnGoDetect.setOnClickListener(null);
    viewBtnGoDetect = null;
    viewIvObdBack.setOnClickListener(null);
    viewIvObdBack = null;
  }
}
