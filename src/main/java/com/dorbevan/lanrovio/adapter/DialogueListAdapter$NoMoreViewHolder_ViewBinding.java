/*
 * Binds the text view of the dialogue list's closing row into its holder, failing if the row has
 * no view with that id. unbind nulls the field and the stored target, so a second unbind throws
 * instead of clearing twice.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class DialogueListAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private DialogueListAdapter.NoMoreViewHolder target;

  @UiThread
  public DialogueListAdapter$NoMoreViewHolder_ViewBinding(
      DialogueListAdapter.NoMoreViewHolder target, View source) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogueListAdapter.NoMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}
