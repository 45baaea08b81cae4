/*
 * Finds the three views of a NoMoreViewHolder in its inflated item view and stores them in the
 * holder's fields. unbind reverses this once by setting those fields to null. A second unbind call
 * throws IllegalStateException, because the target reference is cleared first.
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

public class DMHMoreOnlineMusicAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private DMHMoreOnlineMusicAdapter.NoMoreViewHolder target;

  @UiThread
  public DMHMoreOnlineMusicAdapter$NoMoreViewHolder_ViewBinding(
      DMHMoreOnlineMusicAdapter.NoMoreViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has a different type.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_content_nomore = Utils.findRequiredViewAsType(source, R.id.tv_content_nomore, "field 'tv_content_nomore'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.dmh_logo, "field 'ivLogo'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DMHMoreOnlineMusicAdapter.NoMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.tv_content_nomore = null;
    target.ivLogo = null;
  }
}
