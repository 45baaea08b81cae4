/*
 * Binds the picture, name, play count and divider views of a "more music" row into the holder's
 * fields by resource id, and clears them again when unbound.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;

public class MoreMusicAdapter$MoreMusicViewHolder_ViewBinding implements Unbinder {
  private MoreMusicAdapter.MoreMusicViewHolder target;

  @UiThread
  public MoreMusicAdapter$MoreMusicViewHolder_ViewBinding(
      MoreMusicAdapter.MoreMusicViewHolder target, View source) {
    this.target = target;

    target.ivCategoryPic = Utils.findRequiredViewAsType(source, R.id.iv_category_pic, "field 'ivCategoryPic'", SimpleDraweeView.class);
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tv_category_name, "field 'tvCategoryName'", TextView.class);
    target.tvAlbumPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_album_play_count, "field 'tvAlbumPlayCount'", TextView.class);
    // The divider is looked up as a plain View, so no type check is made. It still throws if the
    // id is missing from the layout.
    target.dividerMoreMusic = Utils.findRequiredView(source, R.id.dividerMoreMusic, "field 'dividerMoreMusic'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreMusicAdapter.MoreMusicViewHolder target = this.target;
    // The target reference is nulled before the fields, so a repeated unbind call throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCategoryPic = null;
    target.tvCategoryName = null;
    target.tvAlbumPlayCount = null;
    target.dividerMoreMusic = null;
  }
}
