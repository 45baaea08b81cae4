/*
 * Connects ContactsFragment's annotated fields to views in an inflated layout and routes clicks on
 * the back, edit and help views to onViewClicked. The constructor looks up each view as required,
 * so a missing id or a wrong type fails at bind time rather than later. unbind nulls those fields
 * and detaches the three listeners, and it may run only once per binding.
 */
package com.dorbevan.lanrovio.phone.ui.page;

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

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  /**
   * These fields keep the three clickable views only so that unbind can detach their listeners;
   * the back view has no field on the fragment and is held only here.
   */
  private View view2131493706;

  private View view2131493223;

  private View view2131493209;

  @UiThread
  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    View view;
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_contacts_edit, "field 'tvContactsEdit' and method 'onViewClicked'");
    target.tvContactsEdit = Utils.castView(view, R.id.tv_contacts_edit, "field 'tvContactsEdit'", TextView.class);
    view2131493706 = view;
    // The debouncing listener filters rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSelectorView = Utils.findRequiredViewAsType(source, R.id.contacts_selector_view, "field 'mSelectorView'", CommonSelectorView.class);
    target.callLogPermPanel = Utils.findRequiredViewAsType(source, R.id.calllog_perm_panel, "field 'callLogPermPanel'", CallLogPermPanel.class);
    target.callLogNoHistory = Utils.findRequiredViewAsType(source, R.id.iv_no_history, "field 'callLogNoHistory'", ImageView.class);
    target.tvPbTip = Utils.findRequiredViewAsType(source, R.id.pb_tip, "field 'tvPbTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_phone_help, "field 'ivPhoneHelp' and method 'onViewClicked'");
    target.ivPhoneHelp = Utils.castView(view, R.id.iv_phone_help, "field 'ivPhoneHelp'", ImageView.class);
    view2131493223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131493209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;
    target.tvContactsEdit = null;
    target.mSelectorView = null;
    target.callLogPermPanel = null;
    target.callLogNoHistory = null;
    target.tvPbTip = null;
    target.ivPhoneHelp = null;
    target.mVoiceIcon = null;

    // Clearing the listeners drops each view's reference to the fragment through the anonymous
    // listener.
    view2131493706.setOnClickListener(null);
    view2131493706 = null;
    view2131493223.setOnClickListener(null);
    view2131493223 = null;
    view2131493209.setOnClickListener(null);
    view2131493209 = null;
  }
}
