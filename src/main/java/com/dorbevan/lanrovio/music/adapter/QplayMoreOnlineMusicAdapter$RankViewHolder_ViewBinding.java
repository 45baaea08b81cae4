/*
 * Binds the container, cover image, title and loading icon of a RankViewHolder to views in its
 * row, and clears them on unbind. The cover is a Fresco SimpleDraweeView, so the adapter can hand
 * it to the image loader. Unbinding twice throws.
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

public class QplayMoreOnlineMusicAdapter$RankViewHolder_ViewBinding implements Unbinder {
  private QplayMoreOnlineMusicAdapter.RankViewHolder target;

  @UiThread
  public QplayMoreOnlineMusicAdapter$RankViewHolder_ViewBinding(
      QplayMoreOnlineMusicAdapter.RankViewHolder target, View source) {
    this.target = target;

    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    // If the view with this id is not a SimpleDraweeView, the lookup throws at bind time rather
    // than later, when an image is loaded.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_music_pic, "field 'ivPic'", SimpleDraweeView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_list_name, "field 'tvName'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QplayMoreOnlineMusicAdapter.RankViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.clContent = null;
    target.ivPic = null;
    target.tvName = null;
    target.ivLoading = null;
  }
}
