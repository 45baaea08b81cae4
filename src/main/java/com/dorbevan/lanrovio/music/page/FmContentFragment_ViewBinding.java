/*
 * Binds FmContentFragment's view fields from its inflated layout and sends taps on the refresh
 * text to onViewClicked. unbind reverses this, nulling the fields and removing the click listener,
 * and it may run only once.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;

public class FmContentFragment_ViewBinding implements Unbinder {
  private FmContentFragment target;

  /**
   * Kept so unbind can detach the click listener after the target's field is cleared.
   */
  private View refreshBtnView;

  @UiThread
  public FmContentFragment_ViewBinding(final FmContentFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The quoted text names the field in
    // the error message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_fm, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_fm, "field 'mRecyclerView'", RecyclerView.class);
    target.netErrorView = Utils.findRequiredViewAsType(source, R.id.net_error_view, "field 'netErrorView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_net_error_refresh, "field 'refreshBtn' and method 'onViewClicked'");
    target.refreshBtn = Utils.castView(view, R.id.tv_net_error_refresh, "field 'refreshBtn'", UnderLineTextView.class);
    refreshBtnView = view;
    // ButterKnife's debouncing listener. initView later replaces it with its own listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FmContentFragment target = this.target;
    // A second unbind throws. The target is cleared before its fields, so the binding never
    // releases it twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.netErrorView = null;
    target.refreshBtn = null;

    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
  }
}
