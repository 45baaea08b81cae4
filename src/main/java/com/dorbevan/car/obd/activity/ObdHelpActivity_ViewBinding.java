/*
 * Connects ObdHelpActivity's annotated fields to views in the inflated layout and routes clicks on
 * three of those views to its onViewClicked. The constructor looks up each id under source and
 * fails immediately if a view is missing or has the wrong type. It also keeps the clickable views
 * so their listeners can be removed later. unbind reverses everything the constructor set.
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

public class ObdHelpActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private ObdHelpActivity target;

  private View viewIvObdBack;

  private View viewLoadingFail;

  private View viewIvObdSetting;

  @UiThread
  public ObdHelpActivity_ViewBinding(final ObdHelpActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not a WebView. The quoted text names the field in
    // that error message.
    target.wv_hostry = Utils.findRequiredViewAsType(source, R.id.wv_history, "field 'wv_hostry'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_obd_back, "field 'ivBack'", MaterialImageView.class);
    viewIvObdBack = view;
    // Each bound click is wrapped in a debouncing listener, so rapid repeated taps are not all
    // delivered to onViewClicked.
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
    // The settings view is wired to onViewClicked as well, even though that method has no branch
    // for its id.
    view = Utils.findRequiredView(source, R.id.iv_obd_setting, "field 'ivObdSetting' and method 'onViewClicked'");
    target.ivObdSetting = Utils.castView(view, R.id.iv_obd_setting, "field 'ivObdSetting'", MaterialImageView.class);
    viewIvObdSetting = view;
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
    ObdHelpActivity target = this.target;
    // A second call to unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv_hostry = null;
    target.ivBack = null;
    target.tvObdTitle = null;
    target.loadingView = null;
    target.loadingContent = null;
    target.loadingFailView = null;
    target.ivObdSetting = null;

    // Clearing the listeners drops the anonymous listeners, which hold the activity through the
    // captured target.
    viewIvObdBack.setOnClickListener(null);
    viewIvObdBack = null;
    viewLoadingFail.setOnClickListener(null);
    viewLoadingFail = null;
    viewIvObdSetting.setOnClickListener(null);
    viewIvObdSetting = null;
  }
}
