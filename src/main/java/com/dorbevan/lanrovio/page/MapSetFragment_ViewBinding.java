// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Fills the fragment's two switch fields and wires the back button from the inflated view; unbind
 * undoes both.
 */
public class MapSetFragment_ViewBinding implements Unbinder {
  private MapSetFragment target;

  /**
   * Holds the back button view only so unbind can take its click listener off again.
   */
  private View view2131297066;

  @UiThread
  public MapSetFragment_ViewBinding(final MapSetFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view is not a SwitchCompat; the quoted text names the
    // field in that error.
    target.switchBroadcast = Utils.findRequiredViewAsType(source, R.id.switch_broadcast, "field 'switchBroadcast'", SwitchCompat.class);
    target.switchDog = Utils.findRequiredViewAsType(source, R.id.switch_dog, "field 'switchDog'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131297066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapSetFragment target = this.target;
    // The first unbind nulls target, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBroadcast = null;
    target.switchDog = null;

    // Dropping the listener also drops the anonymous class's hold on the fragment.
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
  }
}
