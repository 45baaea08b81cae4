/*
 * Connects an IniFragment to its layout. The constructor finds the edit text view, the home and
 * company rows, the voice icon, the selector view and the back button under source, and assigns
 * five of them to the fragment's fields. Clicks from four of them go to the one onViewClicked
 * method, which must tell them apart by the view it receives. unbind reverses this once, clearing
 * the fields and the listeners, and throws if called again.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.navigation.R;

public class IniFragment_ViewBinding implements Unbinder {
  private IniFragment target;

  /**
   * These four fields hold the clickable views only so unbind can remove their listeners. The back
   * button has no fragment field of its own.
   */
  private View viewNaviEdit;

  private View viewHome;

  private View viewCompany;

  private View viewBack;

  @UiThread
  public IniFragment_ViewBinding(final IniFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_navi_edit, "field 'tvNaviEdit' and method 'onViewClicked'");
    target.tvNaviEdit = Utils.castView(view, R.id.tv_navi_edit, "field 'tvNaviEdit'", TextView.class);
    viewNaviEdit = view;
    // A DebouncingOnClickListener ignores further clicks that arrive before it re-enables itself
    // on the main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'llHome' and method 'onViewClicked'");
    target.llHome = Utils.castView(view, R.id.ll_home, "field 'llHome'", LinearLayout.class);
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_company, "field 'llCompany' and method 'onViewClicked'");
    target.llCompany = Utils.castView(view, R.id.ll_company, "field 'llCompany'", LinearLayout.class);
    viewCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
    target.mSelectorView = Utils.findRequiredViewAsType(source, R.id.navigation_selector_view, "field 'mSelectorView'", CommonSelectorView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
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
    IniFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind hits the exception above rather
    // than repeating the teardown.
    this.target = null;

    target.tvNaviEdit = null;
    target.llHome = null;
    target.llCompany = null;
    target.mVoiceIcon = null;
    target.mSelectorView = null;

    viewNaviEdit.setOnClickListener(null);
    viewNaviEdit = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewCompany.setOnClickListener(null);
    viewCompany = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
