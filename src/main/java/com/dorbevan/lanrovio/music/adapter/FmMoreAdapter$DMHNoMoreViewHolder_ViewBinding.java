/*
 * Connects a DMHNoMoreViewHolder to the views inside its inflated item layout. The constructor
 * fills the holder's three view fields from the source view, and unbind releases them again.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class FmMoreAdapter$DMHNoMoreViewHolder_ViewBinding implements Unbinder {
  private FmMoreAdapter.DMHNoMoreViewHolder target;

  @UiThread
  public FmMoreAdapter$DMHNoMoreViewHolder_ViewBinding(FmMoreAdapter.DMHNoMoreViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from source or
    // the view found is not of the requested class.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_content_nomore = Utils.findRequiredViewAsType(source, R.id.tv_content_nomore, "field 'tv_content_nomore'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.dmh_logo, "field 'ivLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FmMoreAdapter.DMHNoMoreViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.tv_content_nomore = null;
    target.ivLogo = null;
  }
}
