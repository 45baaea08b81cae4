/*
 * Looks up DevListFragment's views in the given root view and stores them in the fragment's
 * fields. Clicks on the back and ignore views are sent to the fragment's onViewClicked(View). The
 * constructor does all the binding, and the returned Unbinder must have unbind() called once, when
 * the view is torn down, to null those fields and detach both listeners. A missing id or a view of
 * the wrong class makes the constructor throw IllegalStateException part way through, and nothing
 * here rolls back the fields already set.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.widget.BtDevListView;

public class DevListFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(), which uses the null to detect a second call.
   */
  private DevListFragment target;

  /**
   * Kept only so unbind() can remove the back view's click listener, which holds a reference to
   * target.
   */
  private View ivBackView;

  /**
   * Kept for the same reason as ivBackView, for the ignore view.
   */
  private View tvIgnoreView;

  @UiThread
  public DevListFragment_ViewBinding(final DevListFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, with 'tvTitle' in the message, if tv_title is absent or is not
    // a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // iv_back is resolved through com.dorbevan.car.R, while the other ids here use
    // com.dorbevan.lanrovio.R. The layout must contain that exact id.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, com.dorbevan.car.R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a fast double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Back and ignore share one handler, so the clicked view is passed on and the fragment can
        // tell them apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tvIgnore' and method 'onViewClicked'");
    target.tvIgnore = Utils.castView(view, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
    tvIgnoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.ivHint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    target.mScaning = Utils.findRequiredViewAsType(source, R.id.iv_scaning, "field 'mScaning'", ProgressBar.class);
    target.tvScaningTip = Utils.findRequiredViewAsType(source, R.id.tv_scaning_tip, "field 'tvScaningTip'", TextView.class);
    target.byDevListView = Utils.findRequiredViewAsType(source, R.id.bt_listview, "field 'byDevListView'", BtDevListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevListFragment target = this.target;
    // A second unbind() fails here, before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.tvIgnore = null;
    target.tvSubtitle = null;
    target.tvTip = null;
    target.ivHint = null;
    target.mScaning = null;
    target.tvScaningTip = null;
    target.byDevListView = null;

    // Each listener captures target, so clearing them stops the views from keeping the fragment
    // reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvIgnoreView.setOnClickListener(null);
    tvIgnoreView = null;
  }
}
