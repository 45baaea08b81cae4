/*
 * Binding for the footer holder's TextView, done the same way as for the header holder. It fills
 * the field on construction and clears it once in unbind, and a repeated unbind throws
 * IllegalStateException.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class TTSSpeakerListAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private TTSSpeakerListAdapter.NoMoreViewHolder target;

  @UiThread
  public TTSSpeakerListAdapter$NoMoreViewHolder_ViewBinding(
      TTSSpeakerListAdapter.NoMoreViewHolder target, View source) {
    this.target = target;

    // The view id is the same as the header holder's, but each holder binds against its own
    // inflated row, so the ids do not clash.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TTSSpeakerListAdapter.NoMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
