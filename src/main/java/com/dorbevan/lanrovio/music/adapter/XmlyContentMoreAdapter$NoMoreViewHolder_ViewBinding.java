/*
 * Binds the no-more row holder's single text field to its view at construction, and unbind nulls
 * that field so the holder no longer references the view.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class XmlyContentMoreAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private XmlyContentMoreAdapter.NoMoreViewHolder target;

  @UiThread
  public XmlyContentMoreAdapter$NoMoreViewHolder_ViewBinding(XmlyContentMoreAdapter.NoMoreViewHolder target,
      View source) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XmlyContentMoreAdapter.NoMoreViewHolder target = this.target;
    // Calling unbind twice throws IllegalStateException, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}
