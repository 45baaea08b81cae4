/*
 * Binds the history screen's views into a HistoryActivity and sends clicks on back, the
 * loading-failure view and the settings icon to its onViewClicked. The constructor finds each id
 * under source, stores the cast view on the target, and keeps the three clickable views in its own
 * fields so unbind can detach their listeners. unbind clears all seven target fields and may be
 * called only once.
 */
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.webview.BridgeWebView;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  private View viewObdBack;

  private View viewLoadingFail;

  private View viewObdSetting;

  /**
   * A missing id or a wrong view class makes a lookup throw with the quoted description; the web
   * view from R.id.wv_history goes into the field spelled wv_hostry.
   */
  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    target.wv_hostry = Utils.findRequiredViewAsType(source, R.id.wv_history, "field 'wv_hostry'", BridgeWebView.class);
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_obd_back, "field 'ivBack'", MaterialImageView.class);
    viewObdBack = view;
    // All three listeners call the same onViewClicked and pass it the clicked view.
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
    viewObdSetting = view;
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
    HistoryActivity target = this.target;
    // A second call throws here, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv_hostry = null;
    target.ivBack = null;
    target.tvObdTitle = null;
    target.loadingView = null;
    target.loadingContent = null;
    target.loadingFailView = null;
    target.ivObdSetting = null;

    // The listeners capture target, so clearing them stops these views from keeping the activity
    // alive.
    viewObdBack.setOnClickListener(null);
    viewObdBack = null;
    viewLoadingFail.setOnClickListener(null);
    viewLoadingFail = null;
    viewObdSetting.setOnClickListener(null);
    viewObdSetting = null;
  }
}
