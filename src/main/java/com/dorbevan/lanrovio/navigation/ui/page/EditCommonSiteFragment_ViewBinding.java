/*
 * Wires an EditCommonSiteFragment to its inflated layout. The constructor looks up the search-name
 * text, the selector view, the voice icon and the back button under source, stores three of them
 * in the fragment's fields, and routes clicks on the search text and the back button to the
 * fragment's single onViewClicked handler. The binder keeps its own references to those two
 * clickable views so that unbind can detach their listeners and drop every reference it set.
 * unbind may run only once after construction.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.common.page.CommonSelectorView;
import com.dorbevan.lanrovio.navigation.R;

public class EditCommonSiteFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind call is detected.
   */
  private EditCommonSiteFragment target;

  private View viewSearchName;

  private View viewBack;

  @UiThread
  public EditCommonSiteFragment_ViewBinding(final EditCommonSiteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method if the id is absent. A
    // layout without it therefore fails at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.tv_search_poi_edit, "field 'tvSearchName' and method 'onViewClicked'");
    target.tvSearchName = Utils.castView(view, R.id.tv_search_poi_edit, "field 'tvSearchName'", TextView.class);
    viewSearchName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSelectorView = Utils.findRequiredViewAsType(source, R.id.navigation_selector_view, "field 'mSelectorView'", CommonSelectorView.class);
    target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_poi_tip_circle, "field 'mVoiceIcon'", ImageView.class);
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
    EditCommonSiteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearchName = null;
    target.mSelectorView = null;
    target.mVoiceIcon = null;

    viewSearchName.setOnClickListener(null);
    viewSearchName = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
