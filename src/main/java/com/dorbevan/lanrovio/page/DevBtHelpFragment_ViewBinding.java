/*
 * Connects a DevBtHelpFragment to its inflated view. The constructor finds the back image, the
 * confirm button and the QA link in the source view. It stores the back image on the target and
 * sends clicks on all three to target.onViewClicked(View) through debouncing listeners. The saved
 * view references let unbind() remove those listeners later. unbind() works once after
 * construction; a second call throws IllegalStateException because target is already null.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class DevBtHelpFragment_ViewBinding implements Unbinder {
  private DevBtHelpFragment target;

  private View viewIvBack;

  private View viewBtConfirm;

  private View viewTvQaLink;

  @UiThread
  public DevBtHelpFragment_ViewBinding(final DevBtHelpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only the click listener is wired for this view and the QA link below; no field on the target
    // receives them.
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.bt_confirm, "method 'onViewClicked'");
    viewBtConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.tv_qa_link, "method 'onViewClicked'");
    viewTvQaLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DevBtHelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind() call fails at the check above.
    this.target = null;

    target.ivBack = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtConfirm.setOnClickListener(null);
    viewBtConfirm = null;
    viewTvQaLink.setOnClickListener(null);
    viewTvQaLink = null;
  }
}
