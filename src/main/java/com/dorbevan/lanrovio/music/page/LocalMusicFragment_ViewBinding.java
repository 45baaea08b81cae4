/*
 * Connects LocalMusicFragment's recycler, permission panel and request button to views found by
 * id, and clears those fields again on unbind. Each lookup is required, so a layout without one of
 * these ids fails at bind time.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class LocalMusicFragment_ViewBinding implements Unbinder {
  private LocalMusicFragment target;

  @UiThread
  public LocalMusicFragment_ViewBinding(LocalMusicFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_local, "field 'mRecyclerView'", RecyclerView.class);
    target.mPermissionView = Utils.findRequiredView(source, R.id.permission, "field 'mPermissionView'");
    target.mBtnRequestPermission = Utils.findRequiredViewAsType(source, R.id.btn_request_permission, "field 'mBtnRequestPermission'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMusicFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPermissionView = null;
    target.mBtnRequestPermission = null;
  }
}
