/*
 * Binds the image, title and loading-indicator fields of a MoreMusicViewHolder to views in the
 * source layout. The same three ids are bound for DMHViewHolder, because FmMoreAdapter inflates
 * both holders from the same grid item layout.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;

public class FmMoreAdapter$MoreMusicViewHolder_ViewBinding implements Unbinder {
  private FmMoreAdapter.MoreMusicViewHolder target;

  @UiThread
  public FmMoreAdapter$MoreMusicViewHolder_ViewBinding(FmMoreAdapter.MoreMusicViewHolder target,
      View source) {
    this.target = target;

    target.ivFmPic = Utils.findRequiredViewAsType(source, R.id.iv_radio_pic, "", SimpleDraweeView.class);
    target.tvFmName = Utils.findRequiredViewAsType(source, R.id.tv_radio_name, "field 'tvFmName'", TextView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the target to a local lets this.target be cleared first while the holder's fields
    // are still reachable, and a repeat call throws at the check below.
    FmMoreAdapter.MoreMusicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFmPic = null;
    target.tvFmName = null;
    target.iv_loading = null;
  }
}
