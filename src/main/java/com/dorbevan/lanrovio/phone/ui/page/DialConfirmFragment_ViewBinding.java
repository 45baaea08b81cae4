/*
 * Connects DialConfirmFragment's fields and its back-button click to views found under a source
 * view, and clears them again on unbind. Each lookup fails if the id is missing or the view has
 * the wrong type. unbind may run only once, and a second call throws IllegalStateException.
 */
package com.dorbevan.lanrovio.phone.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.ui.widget.DialPanel;

public class DialConfirmFragment_ViewBinding implements Unbinder {
  private DialConfirmFragment target;

  private View backView;

  @UiThread
  public DialConfirmFragment_ViewBinding(final DialConfirmFragment target, View source) {
    this.target = target;

    View view;
    target.mContacts = Utils.findRequiredViewAsType(source, R.id.tv_contacts, "field 'mContacts'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mLocation'", TextView.class);
    target.mDialPanel = Utils.findRequiredViewAsType(source, R.id.ib_dial_panel, "field 'mDialPanel'", DialPanel.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener drops repeat clicks that come in quick succession before it calls
    // onViewClicked.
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
    DialConfirmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContacts = null;
    target.mLocation = null;
    target.mDialPanel = null;

    // Detaching the listener means the back view no longer holds a reference to the fragment
    // through it.
    backView.setOnClickListener(null);
    backView = null;
  }
}
