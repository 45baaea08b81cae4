/*
 * Binds the tv_content TextView of a SkillContentAdapter.NoMoreViewHolder when built from the
 * holder's root view, and clears that field again on unbind. It drops its target reference first,
 * so unbind works only once.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class SkillContentAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private SkillContentAdapter.NoMoreViewHolder target;

  @UiThread
  public SkillContentAdapter$NoMoreViewHolder_ViewBinding(SkillContentAdapter.NoMoreViewHolder target,
      View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillContentAdapter.NoMoreViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
