/*
 * Attaches a PoiSelectFragment to its layout. The constructor fills the fragment's search text,
 * selector view and voice icon from source, and sends clicks on the search text and on the back
 * button to onViewClicked. Because one handler serves both views, it has to branch on the view
 * passed in. unbind is valid exactly once; it clears the three fields and both listeners, then
 * forgets the views it held.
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

public class PoiSelectFragment_ViewBinding implements Unbinder {
  private PoiSelectFragment target;

  private View viewSearchName;

  private View viewBack;

  @UiThread
  public PoiSelectFragment_ViewBinding(final PoiSelectFragment target, View source) {
    this.target = target;

    View view;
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
    // The back button is not assigned to any fragment field. Only the binder keeps it, in
    // viewBack, so the listener can be removed later.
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
    PoiSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearchName = null;
    target.mSelectorView = null;
    target.mVoiceIcon = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which
    // reference the fragment.
    viewSearchName.setOnClickListener(null);
    viewSearchName = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
