/*
 * Binds MyTraceFragment's views after its layout is inflated. The constructor looks up rv_content
 * into the fragment's mRecyclerView field and wires iv_close and iv_set to onViewClicked through
 * debouncing listeners. It keeps both clickable views so unbind can detach their listeners. unbind
 * clears the target, the field and the listeners, and may run only once.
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

public class MyTraceFragment_ViewBinding implements Unbinder {
  private MyTraceFragment target;

  private View closeView;

  private View settingsView;

  @UiThread
  public MyTraceFragment_ViewBinding(final MyTraceFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequired* throws if the id is absent from the layout; the quoted text names the
    // field or method in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRecyclerView'", PullLoadMoreRecyclerWithHeaderView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after a previous one, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set, "method 'onViewClicked'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTraceFragment target = this.target;
    // A second unbind throws because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    closeView.setOnClickListener(null);
    closeView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
