/*
 * Binds OfflineMapFragment's two storage text views and list view, and routes back-view clicks to
 * onViewClicked(View). That method switches on the clicked view's id, so the view itself is passed
 * on. unbind nulls the fields and detaches the listener exactly once; a second call throws
 * IllegalStateException.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class OfflineMapFragment_ViewBinding implements Unbinder {
  private OfflineMapFragment target;

  private View ivBackView;

  @UiThread
  public OfflineMapFragment_ViewBinding(final OfflineMapFragment target, View source) {
    this.target = target;

    View view;
    target.tvOfflineSdcardType = Utils.findRequiredViewAsType(source, R.id.tv_offline_sdcard_type, "field 'tvOfflineSdcardType'", TextView.class);
    target.tvOfflineSdcardSize = Utils.findRequiredViewAsType(source, R.id.tv_offline_sdcard_size, "field 'tvOfflineSdcardSize'", TextView.class);
    target.mOfflineListView = Utils.findRequiredViewAsType(source, R.id.id_listview_offline, "field 'mOfflineListView'", ListView.class);
    // The back id comes from com.dorbevan.car.R, unlike the other three ids.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed so the fragment's switch on view.getId() reaches its iv_back
        // case.
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineMapFragment target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOfflineSdcardType = null;
    target.tvOfflineSdcardSize = null;
    target.mOfflineListView = null;

    // The listener holds the constructor's final target, so it is detached here to release the
    // fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
