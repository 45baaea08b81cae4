/*
 * Binds the views of a HistoryViewActivity layout to that activity's fields and sends clicks on
 * the back button, the load-failure panel and the settings button to its onViewClicked. The
 * constructor looks up each view by id in source and fails if one is missing or has the wrong
 * type. It keeps the three clickable views so that unbind can remove their listeners later. unbind
 * sets every bound field and listener to null and works only once; a second call throws
 * IllegalStateException.
 */
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class HistoryViewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs, and also serves as the already-unbound flag.
   */
  private HistoryViewActivity target;

  private View viewBack;

  private View viewLoadingFail;

  private View viewSetting;

  @UiThread
  public HistoryViewActivity_ViewBinding(final HistoryViewActivity target, View source) {
    this.target = target;

    View view;
    target.wvHistory = Utils.findRequiredViewAsType(source, R.id.wv_history, "field 'wvHistory'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_obd_back, "field 'ivBack'", MaterialImageView.class);
    viewBack = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvObdTitle = Utils.findRequiredViewAsType(source, R.id.tv_obd_title, "field 'tvObdTitle'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ConstraintLayout.class);
    target.loadingContent = Utils.findRequiredViewAsType(source, R.id.tv_connect_progress_tip, "field 'loadingContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.loading_fail_view, "field 'loadingFailView' and method 'onViewClicked'");
    target.loadingFailView = Utils.castView(view, R.id.loading_fail_view, "field 'loadingFailView'", ConstraintLayout.class);
    viewLoadingFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_obd_setting, "field 'ivObdSetting' and method 'onViewClicked'");
    target.ivObdSetting = Utils.castView(view, R.id.iv_obd_setting, "field 'ivObdSetting'", MaterialImageView.class);
    viewSetting = view;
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
    // The field is read into a local and then set to null first, so a repeated unbind fails at the
    // check above instead of running the cleanup twice.
    HistoryViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvHistory = null;
    target.ivBack = null;
    target.tvObdTitle = null;
    target.loadingView = null;
    target.loadingContent = null;
    target.loadingFailView = null;
    target.ivObdSetting = null;

    // Removing the listeners drops their hidden reference to the activity, so the views no longer
    // keep it alive.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLoadingFail.setOnClickListener(null);
    viewLoadingFail = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
