// Generated code from Butter Knife. Do not modify!
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds OpenBluetoothFailedActivity: two title views, tvObdTitle and tvTitle, plus debounced
 * clicks on the open button and the back arrow, both routed to onViewClicked with the clicked
 * view.
 */
public class OpenBluetoothFailedActivity_ViewBinding implements Unbinder {
  private OpenBluetoothFailedActivity target;

  private View view2131297152;

  private View view2131297119;

  @UiThread
  public OpenBluetoothFailedActivity_ViewBinding(OpenBluetoothFailedActivity target) {
    // Uses the activity's decor view as the root, so the ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenBluetoothFailedActivity_ViewBinding(final OpenBluetoothFailedActivity target,
      View source) {
    this.target = target;

    View view;
    // Both titles are required; a layout missing either id makes the constructor throw.
    target.tvObdTitle = Utils.findRequiredViewAsType(source, R.id.tv_obd_title, "field 'tvObdTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_open_obd, "method 'onViewClicked'");
    view2131297152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener ignores any click that arrives before the re-enable task it
      // posts has run, so a rapid double tap reaches onViewClicked once.
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "method 'onViewClicked'");
    view2131297119 = view;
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
    OpenBluetoothFailedActivity target = this.target;
    // target is read into a local and cleared first; a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvObdTitle = null;
    target.tvTitle = null;

    view2131297152.setOnClickListener(null);
    view2131297152 = null;
    view2131297119.setOnClickListener(null);
    view2131297119 = null;
  }
}
