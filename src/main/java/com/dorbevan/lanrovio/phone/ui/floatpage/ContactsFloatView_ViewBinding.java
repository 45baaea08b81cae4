/*
 * Connects ContactsFloatView to its inflated layout. The constructor looks up each required view
 * by id and stores it in the target's matching field, and it routes clicks on iv_phone_help and
 * iv_back to onViewClicked. unbind nulls those fields and click listeners and may run only once.
 */
package com.dorbevan.lanrovio.phone.ui.floatpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.ui.widget.CallLogPermPanel;

public class ContactsFloatView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so it also records whether unbind has already run.
   */
  private ContactsFloatView target;

  private View phoneHelpView;
  private View backView;

  @UiThread
  public ContactsFloatView_ViewBinding(final ContactsFloatView target, View source) {
    this.target = target;

    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.pb_tip = Utils.findRequiredViewAsType(source, R.id.pb_tip, "field 'pb_tip'", TextView.class);
    target.callLogNoHistory = Utils.findRequiredViewAsType(source, R.id.iv_no_history, "field 'callLogNoHistory'", ImageView.class);
    target.tvContactsEdit = Utils.findRequiredViewAsType(source, R.id.tv_contacts_edit, "field 'tvContactsEdit'", TextView.class);
    target.mSelectorView = Utils.findRequiredViewAsType(source, R.id.contacts_selector_view, "field 'mSelectorView'", CommonSelectorView.class);
    target.callLogPermPanel = Utils.findRequiredViewAsType(source, R.id.calllog_perm_panel, "field 'callLogPermPanel'", CallLogPermPanel.class);
    target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
    View view;
    // iv_phone_help is both a field and a click target, so it is found once and then cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_phone_help, "field 'ivPhoneHelp' and method 'onViewClicked'");
    target.ivPhoneHelp = Utils.castView(view, R.id.iv_phone_help, "field 'ivPhoneHelp'", ImageView.class);
    phoneHelpView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // iv_back has no field; only its click is wired, and the view is kept so unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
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
    ContactsFloatView target = this.target;
    // A second call throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;
    target.pb_tip = null;
    target.callLogNoHistory = null;
    target.tvContactsEdit = null;
    target.mSelectorView = null;
    target.callLogPermPanel = null;
    target.mVoiceIcon = null;
    target.ivPhoneHelp = null;

    // Removing the listeners stops these views from keeping the target reachable after unbinding.
    phoneHelpView.setOnClickListener(null);
    phoneHelpView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
