// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;
import java.lang.IllegalStateException;
import java.lang.Override;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Holds the tv_log_upload view so unbind can clear its listener.
   */
  private View view2131297230;

  /**
   * Holds the iv_back view, which has a listener but no field on the activity.
   */
  private View view2131297066;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_opration, "field 'mWebView'", WebView.class);
    target.netErrorView = Utils.findRequiredViewAsType(source, R.id.net_error_view, "field 'netErrorView'", LinearLayout.class);
    target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.tv_net_error_refresh, "field 'refreshBtn'", UnderLineTextView.class);
    // tv_log_upload is both a field and a click target, so it is found once as a plain View and
    // then cast; the message names both uses for the error.
    view = Utils.findRequiredView(source, R.id.tv_log_upload, "field 'tvLog' and method 'onViewClicked'");
    target.tvLog = Utils.castView(view, R.id.tv_log_upload, "field 'tvLog'", TextView.class);
    view2131297230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_help_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131297066 = view;
    // Both listeners call the same onViewClicked, which must branch on the view's id.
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
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws at the check above.
    this.target = null;

    target.mWebView = null;
    target.netErrorView = null;
    target.refreshBtn = null;
    target.tvLog = null;
    target.tvTitle = null;

    // Listeners are removed through the saved views, because iv_back has no activity field to
    // reach it by and its listener would otherwise stay attached.
    view2131297230.setOnClickListener(null);
    view2131297230 = null;
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
  }
}
