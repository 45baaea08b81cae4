/*
 * Binding for the header holder's single TextView: the constructor fills the field from the item
 * view, and unbind clears it. unbind works once only, because it nulls the target before clearing
 * the field, so a second call finds null and throws.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class TTSSpeakerListAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private TTSSpeakerListAdapter.CategoryViewHolder target;

  @UiThread
  public TTSSpeakerListAdapter$CategoryViewHolder_ViewBinding(
      TTSSpeakerListAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is not a
    // TextView, so a successful bind never leaves the field null.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TTSSpeakerListAdapter.CategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}
