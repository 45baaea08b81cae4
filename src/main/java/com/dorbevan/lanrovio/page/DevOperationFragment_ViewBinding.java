// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for DevOperationFragment. It stores the web view in wvOpration and sends
 * back clicks to the fragment's no-argument onViewClicked. unbind undoes both, once.
 */
public class DevOperationFragment_ViewBinding implements Unbinder {
  private DevOperationFragment target;

  private View view2131297066;

  @UiThread
  public DevOperationFragment_ViewBinding(final DevOperationFragment target, View source) {
    this.target = target;

    View view;
    target.wvOpration = Utils.findRequiredViewAsType(source, R.id.wv_opration, "field 'wvOpration'", WebView.class);
    // A missing back view in the layout throws here at bind time, with the quoted method in the
    // message.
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
    DevOperationFragment target = this.target;
    // target is null once unbind has run, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvOpration = null;

    // The back listener captures the fragment, so it is removed to let the fragment and the view
    // tree be released separately.
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
  }
}
