/*
 * Connects TTSSpeakerListFragment to its layout. It fills mRecyclerView and mNetErrorView and
 * routes clicks on the tv_net_error_refresh and iv_back views to onViewClicked. unbind clears both
 * fields and both listeners, and a second call throws because target is already null.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;

public class TTSSpeakerListFragment_ViewBinding implements Unbinder {
  private TTSSpeakerListFragment target;

  private View viewRefresh;

  private View viewBack;

  @UiThread
  public TTSSpeakerListFragment_ViewBinding(final TTSSpeakerListFragment target, View source) {
    this.target = target;

    View view;
    // The typed lookup throws when the id is missing or the view is not a
    // PullLoadMoreRecyclerWithHeaderView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_more, "field 'mRecyclerView'", PullLoadMoreRecyclerWithHeaderView.class);
    // The lookup is untyped, so mNetErrorView is held as a plain View.
    target.mNetErrorView = Utils.findRequiredView(source, R.id.id_speaker_net_error, "field 'mNetErrorView'");
    view = Utils.findRequiredView(source, R.id.tv_net_error_refresh, "method 'onViewClicked'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The back id comes from com.dorbevan.car.R rather than this module's R, and the lookup still
    // requires that view in this layout.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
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
    TTSSpeakerListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNetErrorView = null;

    // Removing the listeners ends the anonymous classes' hold on the fragment once its view is
    // destroyed.
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
