/*
 * Looks up the list and the refresh container by id in the inflated layout, casts them to the
 * field types and stores them in the fragment; unbind clears both fields and throws if it is
 * called a second time.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class RemoteMusicFragment_ViewBinding implements Unbinder {
  private RemoteMusicFragment target;

  @UiThread
  public RemoteMusicFragment_ViewBinding(RemoteMusicFragment target, View source) {
    this.target = target;

    // Both lookups are required, so a missing id fails immediately instead of leaving a null
    // field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_remote, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteMusicFragment target = this.target;
    // Target is cleared before the fields so that a repeated unbind is detected rather than
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefresh = null;
  }
}
