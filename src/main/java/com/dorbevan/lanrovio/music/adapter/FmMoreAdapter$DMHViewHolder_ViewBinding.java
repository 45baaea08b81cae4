/*
 * Fills a DMHViewHolder's picture, name and loading-indicator fields from the views of its item
 * layout, and unbind nulls them again so the holder keeps no view references.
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

public class FmMoreAdapter$DMHViewHolder_ViewBinding implements Unbinder {
  private FmMoreAdapter.DMHViewHolder target;

  @UiThread
  public FmMoreAdapter$DMHViewHolder_ViewBinding(FmMoreAdapter.DMHViewHolder target, View source) {
    // The holder is kept so unbind can clear the same fields later; unbind sets this reference to
    // null and throws if it is called a second time.
    this.target = target;

    target.ivFmPic = Utils.findRequiredViewAsType(source, R.id.iv_radio_pic, "", SimpleDraweeView.class);
    target.tvFmName = Utils.findRequiredViewAsType(source, R.id.tv_radio_name, "field 'tvFmName'", TextView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FmMoreAdapter.DMHViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFmPic = null;
    target.tvFmName = null;
    target.iv_loading = null;
  }
}
