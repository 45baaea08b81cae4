/*
 * Connects SkillSetFragment to its inflated layout. The constructor fills mActiveTitle and sends
 * clicks on the iv_back, cl_qa and cl_all_skill views to onViewClicked, and unbind undoes all of
 * this once.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class SkillSetFragment_ViewBinding implements Unbinder {
  private SkillSetFragment target;

  /**
   * Kept only so unbind can remove the listener set in the constructor.
   */
  private View viewBack;

  private View viewQa;

  private View viewAllSkill;

  @UiThread
  public SkillSetFragment_ViewBinding(final SkillSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, so each of these views must exist in
    // the layout.
    target.mActiveTitle = Utils.findRequiredViewAsType(source, R.id.tv_active, "field 'mActiveTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    // The debouncing listener drops further clicks until a posted task re-enables it, so rapid
    // taps run onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_qa, "method 'onViewClicked'");
    viewQa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_all_skill, "method 'onViewClicked'");
    viewAllSkill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillSetFragment target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActiveTitle = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewQa.setOnClickListener(null);
    viewQa = null;
    viewAllSkill.setOnClickListener(null);
    viewAllSkill = null;
  }
}
