/*
 * Wires the views of DetectingActivty's layout into its fields and routes clicks on the back icon
 * to onViewClicked; unbind reverses this and can run only once.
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
import com.dorbevan.car.obd.ui.ProgressView;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DetectingActivty_ViewBinding implements Unbinder {
  private DetectingActivty target;

  private View viewIvObdBack;

  /**
   * Each required lookup fails, naming the quoted field, if the view is missing or of another
   * type.
   */
  @UiThread
  public DetectingActivty_ViewBinding(final DetectingActivty target, View source) {
    this.target = target;

    View view;
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.pv_progress, "field 'mProgressView'", ProgressView.class);
    target.mDetectTip = Utils.findRequiredViewAsType(source, R.id.tv_detect_tip, "field 'mDetectTip'", TextView.class);
    target.mDetectTitle = Utils.findRequiredViewAsType(source, R.id.tv_detect_title, "field 'mDetectTitle'", TextView.class);
    target.tvObdTitle = Utils.findRequiredViewAsType(source, R.id.tv_obd_title, "field 'tvObdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "field 'ivObdBack' and method 'onViewClicked'");
    target.ivObdBack = Utils.castView(view, R.id.iv_obd_back, "field 'ivObdBack'", MaterialImageView.class);
    // The back view is kept so unbind can clear its click listener.
    viewIvObdBack = view;
    // The debouncing listener drops clicks that arrive before the previous one is handled, so a
    // fast double tap opens one exit dialog.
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
    DetectingActivty target = this.target;
    // A second call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.mDetectTip = null;
    target.mDetectTitle = null;
    target.tvObdTitle = null;
    target.ivObdBack = null;

    // Removing the listener drops the view's reference back to the activity.
    viewIvObdBack.setOnClickListener(null);
    viewIvObdBack = null;
  }
}
