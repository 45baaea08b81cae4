/*
 * Binds the row container, song name text, loading icon and play button of an OnLineViewHolder
 * from its inflated item view. On unbind, it sets those four fields to null so the holder no
 * longer references the views. The target is cleared first, so unbind may run only once and a
 * repeat call throws.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class DMHMoreOnlineMusicAdapter$OnLineViewHolder_ViewBinding implements Unbinder {
  private DMHMoreOnlineMusicAdapter.OnLineViewHolder target;

  @UiThread
  public DMHMoreOnlineMusicAdapter$OnLineViewHolder_ViewBinding(
      DMHMoreOnlineMusicAdapter.OnLineViewHolder target, View source) {
    this.target = target;

    target.clOnline = Utils.findRequiredViewAsType(source, R.id.online_line, "field 'clOnline'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    // The play button field is bound to the id iv_name. A change to that id in the layout must be
    // matched both here and in the holder's annotation.
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'playBtn'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DMHMoreOnlineMusicAdapter.OnLineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clOnline = null;
    target.tvName = null;
    target.ivLoading = null;
    target.playBtn = null;
  }
}
