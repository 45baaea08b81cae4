/*
 * Binds HelpFragment's web view, title text and back view into fragment fields. A click on back
 * calls the fragment's no-argument onViewClicked(). unbind() clears the three fields and the
 * listener, and throws if it is called twice.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  private View ivBackView;

  @UiThread
  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    target.wvOpration = Utils.findRequiredViewAsType(source, R.id.wv_opration, "field 'wvOpration'", WebView.class);
    // The tvTitle field is found under the id ivTitle and must be a TextView, otherwise
    // construction throws IllegalStateException.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.ivTitle, "field 'tvTitle'", TextView.class);
    // The back id comes from com.dorbevan.car.R, unlike the two ids above.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, com.dorbevan.car.R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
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
    HelpFragment target = this.target;
    // A repeat call finds target null and throws rather than touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvOpration = null;
    target.tvTitle = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
