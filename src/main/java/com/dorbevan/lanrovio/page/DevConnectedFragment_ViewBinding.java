// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CustomNumberPicker;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for DevConnectedFragment. The constructor finds six views in the fragment's
 * layout, stores them in the fragment's fields and wires three of them to onViewClicked. unbind
 * undoes both steps and may run only once.
 */
public class DevConnectedFragment_ViewBinding implements Unbinder {
  private DevConnectedFragment target;

  /**
   * The three View fields keep the clickable views so unbind can still remove their listeners
   * after the matching fragment fields have been nulled.
   */
  private View view2131297066;

  private View view2131297441;

  private View view2131297445;

  @UiThread
  public DevConnectedFragment_ViewBinding(final DevConnectedFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with the quoted field and method in the
    // message, when the id is missing from the layout. castView throws when the view is not a
    // MaterialImageView. Either way a layout change fails here at bind time rather than later with
    // a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    view2131297066 = view;
    // The debouncing listener drops a repeat click that arrives before its posted reset runs, so a
    // double tap calls the handler once. The anonymous class captures target, so the view holds
    // the fragment until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tvIgnore' and method 'onViewClicked'");
    target.tvIgnore = Utils.castView(view, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
    view2131297441 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The ignore view calls the no-argument onViewClicked. Back and confirm pass the clicked
        // view to the one-argument overload.
        target.onViewClicked();
      }
    });
    target.frequencySetting = Utils.findRequiredViewAsType(source, R.id.frequency_setting, "field 'frequencySetting'", CustomNumberPicker.class);
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'btConfirm' and method 'onViewClicked'");
    target.btConfirm = Utils.castView(view, R.id.bt_confirm, "field 'btConfirm'", Button.class);
    view2131297445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mQueryfmProgress = Utils.findRequiredViewAsType(source, R.id.iv_queryfm_progress, "field 'mQueryfmProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevConnectedFragment target = this.target;
    // target doubles as the bound flag: it is null once unbind has run, so a second call throws
    // instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the destroyed view tree be collected while the
    // fragment lives on. Code that reads these fields after unbind sees null.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvIgnore = null;
    target.frequencySetting = null;
    target.btConfirm = null;
    target.mQueryfmProgress = null;

    // Removing each listener drops that view's reference to the fragment through the captured
    // target.
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
    view2131297441.setOnClickListener(null);
    view2131297441 = null;
    view2131297445.setOnClickListener(null);
    view2131297445 = null;
  }
}
