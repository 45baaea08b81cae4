// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.widget.CustomNumberPicker;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for DevFmSetFragment. It stores the frequency picker and confirm button in
 * the fragment's fields and routes clicks on confirm and back to onViewClicked. unbind clears them
 * and may run only once.
 */
public class DevFmSetFragment_ViewBinding implements Unbinder {
  private DevFmSetFragment target;

  private View view2131297445;

  private View view2131297066;

  @UiThread
  public DevFmSetFragment_ViewBinding(final DevFmSetFragment target, View source) {
    this.target = target;

    View view;
    target.frequencySetting = Utils.findRequiredViewAsType(source, R.id.frequency_setting, "field 'frequencySetting'", CustomNumberPicker.class);
    // If bt_confirm is missing, findRequiredView throws IllegalStateException at bind time with
    // the quoted field and method in the message. If it is not a Button, castView throws.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onViewClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    view2131297445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view is bound for its click only, so the fragment has no field for it. unbind
    // clears only its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131297066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Back calls the no-argument onViewClicked; confirm passes the clicked view to the
        // one-argument overload.
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DevFmSetFragment target = this.target;
    // Throws when called twice, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frequencySetting = null;
    target.btConfirm = null;

    // Each listener captures the fragment, so removing them releases the views' hold on it.
    view2131297445.setOnClickListener(null);
    view2131297445 = null;
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
  }
}
