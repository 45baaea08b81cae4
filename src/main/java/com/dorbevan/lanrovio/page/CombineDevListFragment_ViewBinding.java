/*
 * Connects a CombineDevListFragment to its inflated layout. The constructor looks up each required
 * view in source by id, casts it to the field's type and stores it on the fragment. It also wires
 * the back and ignore views to the fragment's onViewClicked(View) through debouncing click
 * listeners. The constructor runs on the UI thread and must finish before the fragment touches
 * those fields. unbind() undoes all of it once, after which the fragment's view fields are null.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.widget.BtDevListView;

public class CombineDevListFragment_ViewBinding implements Unbinder {
  private CombineDevListFragment target;

  /**
   * These references are kept so unbind() can remove the click listeners after the fragment's own
   * fields have been cleared.
   */
  private View backClickView;
  private View ignoreClickView;

  @UiThread
  public CombineDevListFragment_ViewBinding(final CombineDevListFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The back id comes from com.dorbevan.car.R rather than the page's own R. findRequiredView
    // fails with the quoted description when no such view exists in source.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, com.dorbevan.car.R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    backClickView = view;
    // Both listeners call the same onViewClicked, which has to branch on the clicked view's id.
    // The debouncing base drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tvIgnore' and method 'onViewClicked'");
    target.tvIgnore = Utils.castView(view, R.id.tv_ignore, "field 'tvIgnore'", TextView.class);
    ignoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.mScaning = Utils.findRequiredViewAsType(source, R.id.iv_scaning, "field 'mScaning'", ProgressBar.class);
    target.tvScaningTip = Utils.findRequiredViewAsType(source, R.id.tv_scaning_tip, "field 'tvScaningTip'", TextView.class);
    target.byDevListView = Utils.findRequiredViewAsType(source, R.id.bt_listview, "field 'byDevListView'", BtDevListView.class);
    target.tvSubTitleLink = Utils.findRequiredViewAsType(source, R.id.tv_subtitle_link, "field 'tvSubTitleLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind() throw instead of running again. Fields are
    // nulled before the listeners are detached.
    CombineDevListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.tvIgnore = null;
    target.tvSubtitle = null;
    target.mScaning = null;
    target.tvScaningTip = null;
    target.byDevListView = null;
    target.tvSubTitleLink = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    ignoreClickView.setOnClickListener(null);
    ignoreClickView = null;
  }
}
