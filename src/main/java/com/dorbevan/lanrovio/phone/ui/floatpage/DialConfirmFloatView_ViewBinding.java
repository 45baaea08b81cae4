/*
 * Connects DialConfirmFloatView to its layout. The constructor looks up the three views by id into
 * the target's fields and forwards clicks on iv_back to onViewClicked. unbind reverses this by
 * nulling those fields and removing the click listener, and it may run only once.
 */
package com.dorbevan.lanrovio.phone.ui.floatpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.ui.widget.DialPanel;

public class DialConfirmFloatView_ViewBinding implements Unbinder {
  private DialConfirmFloatView target;

  private View backView;

  @UiThread
  public DialConfirmFloatView_ViewBinding(final DialConfirmFloatView target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw, and the quoted field name
    // appears in the error message.
    target.mContacts = Utils.findRequiredViewAsType(source, R.id.tv_contacts, "field 'mContacts'", TextView.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mLocation'", TextView.class);
    target.mDialPanel = Utils.findRequiredViewAsType(source, R.id.ib_dial_panel, "field 'mDialPanel'", DialPanel.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    DialConfirmFloatView target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContacts = null;
    target.mLocation = null;
    target.mDialPanel = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
