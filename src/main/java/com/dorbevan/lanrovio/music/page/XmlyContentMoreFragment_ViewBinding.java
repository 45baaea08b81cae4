/*
 * Butter Knife style binding that sets the fragment's recycler view field from the given root view
 * and clears it again on unbind.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;

public class XmlyContentMoreFragment_ViewBinding implements Unbinder {
  private XmlyContentMoreFragment target;

  @UiThread
  public XmlyContentMoreFragment_ViewBinding(XmlyContentMoreFragment target, View source) {
    this.target = target;

    // This throws if the layout has no view with this id or if the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_more, "field 'mRecyclerView'", PullLoadMoreRecyclerWithHeaderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XmlyContentMoreFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its field, so any later call hits the check above.
    this.target = null;

    target.mRecyclerView = null;
  }
}
