/*
 * Binds an AddCarGuideActivity to its views. It finds the title text view and three clickable
 * views and sends debounced clicks on each of them to the activity's onViewClicked. unbind clears
 * the title field and the listeners, and a second unbind throws.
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

public class AddCarGuideActivity_ViewBinding implements Unbinder {
  private AddCarGuideActivity target;

  private View[] clickViews;

  @UiThread
  public AddCarGuideActivity_ViewBinding(final AddCarGuideActivity target, View source) {
    this.target = target;
    target.tvObdTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvObdTitle'", TextView.class);
    // findRequiredView throws if any of the three ids is missing from source, so the layout must
    // hold all of them.
    clickViews = new View[]{Utils.findRequiredView(source, R.id.iv_obd_back, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.iv_obd_setting, "method 'onViewClicked'"),
        Utils.findRequiredView(source, R.id.btn_go_add_car, "method 'onViewClicked'")};
    for (View view : clickViews) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvObdTitle = null;
    // target is cleared before the loop, so any later unbind fails the null check above.
    target = null;
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
