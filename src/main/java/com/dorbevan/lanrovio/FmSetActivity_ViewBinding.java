/*
 * Binds FmSetActivity's fragment container from the layout and nulls it on unbind; a second unbind
 * throws because target is cleared first.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.stack.FragmentContainer;

public class FmSetActivity_ViewBinding implements Unbinder {
  private FmSetActivity target;

  @UiThread
  public FmSetActivity_ViewBinding(FmSetActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the fragment_container view and casts it to
    // FragmentContainer before storing it in the activity field.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FragmentContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FmSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
