/*
 * Connects a RankViewHolder to its row view: the constructor looks up the content layout, the
 * picture view, the name text and the loading icon by id and stores them on the holder, and unbind
 * nulls the same four fields after releasing the target.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;

public class QplayAidlMoreOnlineMusicAdapter$RankViewHolder_ViewBinding implements Unbinder {
  private QplayAidlMoreOnlineMusicAdapter.RankViewHolder target;

  @UiThread
  public QplayAidlMoreOnlineMusicAdapter$RankViewHolder_ViewBinding(QplayAidlMoreOnlineMusicAdapter.RankViewHolder target,
      View source) {
    this.target = target;

    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    // The cast is to SimpleDraweeView, so the row layout must declare iv_music_pic as that view
    // type or a subclass of it.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_music_pic, "field 'ivPic'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_list_name, "field 'tvName'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QplayAidlMoreOnlineMusicAdapter.RankViewHolder target = this.target;
    // Guards against a second unbind after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clContent = null;
    target.ivPic = null;
    target.tvName = null;
    target.ivLoading = null;
  }
}
