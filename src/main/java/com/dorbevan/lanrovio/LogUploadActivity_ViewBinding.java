/*
 * Connects LogUploadActivity's views and click handling to an inflated layout and removes them
 * again. The constructor stores four required views in the activity's fields. It also puts a
 * debouncing click listener on four other views, each forwarding to onViewClicked, and keeps those
 * views so unbind can detach them. unbind works only once: it sets the activity's view fields to
 * null, removes the listeners and drops its references, and a second call throws
 * IllegalStateException.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LogUploadActivity_ViewBinding implements Unbinder {
  private LogUploadActivity target;

  private View viewIvBack;

  private View viewBtnLogUpload;

  private View viewTvMsg;

  private View viewClContent;

  @UiThread
  public LogUploadActivity_ViewBinding(final LogUploadActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the description string
    // is used only in that error message.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.ed_log_content, "field 'etContent'", EditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_log_count, "field 'tvCount'", TextView.class);
    target.rlHudLog = Utils.findRequiredViewAsType(source, R.id.rl_hud_log, "field 'rlHudLog'", RelativeLayout.class);
    target.switchHudLog = Utils.findRequiredViewAsType(source, R.id.switch_hud_log, "field 'switchHudLog'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a quick double tap on upload does not start two sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_log_upload, "method 'onViewClicked'");
    viewBtnLogUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_msg, "method 'onViewClicked'");
    viewTvMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_content, "method 'onViewClicked'");
    viewClContent = view;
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
    LogUploadActivity target = this.target;
    // target doubles as the "still bound" flag: it is cleared before the fields so that a repeated
    // unbind fails immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.tvCount = null;
    target.rlHudLog = null;
    target.switchHudLog = null;

    // Removing the listeners drops the anonymous classes that reference the activity from views
    // that may outlive it.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnLogUpload.setOnClickListener(null);
    viewBtnLogUpload = null;
    viewTvMsg.setOnClickListener(null);
    viewTvMsg = null;
    viewClContent.setOnClickListener(null);
    viewClContent = null;
  }
}
