/*
 * Binds views from the car screen's layout into fields of a CarActivity and sends clicks on six of
 * them to its onViewClicked handler. The constructor finds each id under the source view, casts it
 * where a target field is set, and gives each clickable view one debouncing listener. It keeps
 * those clickable views in its own fields so that unbind can remove the listeners later. unbind
 * may run only once, and afterwards the target's bound fields are null.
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
import com.dorbevan.lanrovio.webview.BridgeWebView;

public class CarActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled at the start of unbind; a null value here is how a second
   * unbind call is detected.
   */
  private CarActivity target;

  /**
   * Each clickable view is held here, including ones the target does not store, because unbind
   * must detach the listener from it.
   */
  private View viewObdTitle;

  private View viewLoadingFail;

  private View viewObdBack;

  private View viewObdSetting;

  private View viewDetectRetry;

  private View viewDetectHistory;

  /**
   * If an id is missing from source, or a view has the wrong class, the Utils lookup throws with
   * the quoted description, so the layout must contain every id below.
   */
  @UiThread
  public CarActivity_ViewBinding(final CarActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_obd_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_obd_title, "field 'tvTitle'", TextView.class);
    viewObdTitle = view;
    // Each listener captures target, so the activity stays reachable until unbind removes the
    // listener; every click goes to the same onViewClicked with the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.wvCar = Utils.findRequiredViewAsType(source, R.id.wv_car, "field 'wvCar'", BridgeWebView.class);
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.bottom_group, "field 'groupBottom'", ConstraintLayout.class);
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
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_obd_title2, "field 'tvTitle2'", TextView.class);
    // Back, settings, retry and history only get a click listener and set no target field, so this
    // binding's fields are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "method 'onViewClicked'");
    viewObdBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_obd_setting, "method 'onViewClicked'");
    viewObdSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_detect_retry, "method 'onViewClicked'");
    viewDetectRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_detect_history, "method 'onViewClicked'");
    viewDetectHistory = view;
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
    // Reading and then nulling target first makes a second call throw below instead of clearing
    // fields that are already null.
    CarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.wvCar = null;
    target.groupBottom = null;
    target.loadingView = null;
    target.loadingContent = null;
    target.loadingFailView = null;
    target.tvTitle2 = null;

    // Removing the listeners drops the anonymous objects that hold the captured activity.
    viewObdTitle.setOnClickListener(null);
    viewObdTitle = null;
    viewLoadingFail.setOnClickListener(null);
    viewLoadingFail = null;
    viewObdBack.setOnClickListener(null);
    viewObdBack = null;
    viewObdSetting.setOnClickListener(null);
    viewObdSetting = null;
    viewDetectRetry.setOnClickListener(null);
    viewDetectRetry = null;
    viewDetectHistory.setOnClickListener(null);
    viewDetectHistory = null;
  }
}
