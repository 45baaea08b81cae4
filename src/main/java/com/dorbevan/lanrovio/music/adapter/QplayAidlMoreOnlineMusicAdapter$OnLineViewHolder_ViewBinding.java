/*
 * Connects an OnLineViewHolder to its row view: the constructor finds four child views by id,
 * casts each to its declared type and assigns it to the matching holder field, and unbind releases
 * the target and nulls those same four fields. Binding has to happen before the holder touches its
 * views, and unbind may be called only once.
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

public class QplayAidlMoreOnlineMusicAdapter$OnLineViewHolder_ViewBinding implements Unbinder {
  private QplayAidlMoreOnlineMusicAdapter.OnLineViewHolder target;

  @UiThread
  public QplayAidlMoreOnlineMusicAdapter$OnLineViewHolder_ViewBinding(QplayAidlMoreOnlineMusicAdapter.OnLineViewHolder target,
      View source) {
    this.target = target;

    target.clOnline = Utils.findRequiredViewAsType(source, R.id.online_line, "field 'clOnline'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    // The play button field is bound from the iv_name id, not from an id that matches its field
    // name.
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'playBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QplayAidlMoreOnlineMusicAdapter.OnLineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clOnline = null;
    target.tvName = null;
    target.ivLoading = null;
    target.playBtn = null;
  }
}
