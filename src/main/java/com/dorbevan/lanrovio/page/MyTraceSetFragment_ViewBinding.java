/*
 * Binds MyTraceSetFragment's limit switch and sends clicks on the back view to its no-argument
 * onViewClicked, then undoes both in unbind. Each lookup throws if the view is missing or of
 * another type. A second unbind finds target already null and throws.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class MyTraceSetFragment_ViewBinding implements Unbinder {
  private MyTraceSetFragment target;

  private View ivBackView;

  @UiThread
  public MyTraceSetFragment_ViewBinding(final MyTraceSetFragment target, View source) {
    this.target = target;

    View view;
    target.switchLimit = Utils.findRequiredViewAsType(source, R.id.switch_limit, "field 'switchLimit'", SwitchCompat.class);
    // The back id comes from com.dorbevan.car.R, while the switch id comes from this module's R.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTraceSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchLimit = null;

    // The anonymous listener captures the final constructor parameter, not the field, so the
    // listener must be detached to drop that reference.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
