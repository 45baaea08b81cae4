/*
 * Fills the four view fields of an OnLineViewHolder from its row view and releases them on unbind.
 * The constructor must run before the holder uses its views, and unbind may be called only once.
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

public class QplayMoreOnlineMusicAdapter$OnLineViewHolder_ViewBinding implements Unbinder {
  private QplayMoreOnlineMusicAdapter.OnLineViewHolder target;

  @UiThread
  public QplayMoreOnlineMusicAdapter$OnLineViewHolder_ViewBinding(
      QplayMoreOnlineMusicAdapter.OnLineViewHolder target, View source) {
    this.target = target;

    // The required lookup throws an exception naming the field if the layout has no view with this
    // id, or if that view has another type.
    target.clOnline = Utils.findRequiredViewAsType(source, R.id.online_line, "field 'clOnline'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    // playBtn is bound to the view with id iv_name.
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'playBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QplayMoreOnlineMusicAdapter.OnLineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clOnline = null;
    target.tvName = null;
    target.ivLoading = null;
    target.playBtn = null;
  }
}
