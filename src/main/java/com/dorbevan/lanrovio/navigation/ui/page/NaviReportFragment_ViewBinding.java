/*
 * Binds a NaviReportFragment to its layout. The constructor assigns the close button and eight
 * text views found under source to the fragment's fields. Only the close button gets a click
 * listener, which calls onViewClicked; the other text views are just for display. unbind must be
 * called once, and it nulls all nine fields and detaches the close listener.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.navigation.R;

public class NaviReportFragment_ViewBinding implements Unbinder {
  private NaviReportFragment target;

  private View viewClose;

  @UiThread
  public NaviReportFragment_ViewBinding(final NaviReportFragment target, View source) {
    this.target = target;

    View view;
    // The close view is looked up once and used both as a field and as the click source. If the
    // layout lacks tv_close, findRequiredView throws here.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'onViewClicked'");
    target.tv_close = Utils.castView(view, R.id.tv_close, "field 'tv_close'", TextView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType also checks the view's type. A layout where one of these ids is not a
    // TextView fails here with an exception naming the field.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_dist = Utils.findRequiredViewAsType(source, R.id.tv_dist, "field 'tv_dist'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_overspeed = Utils.findRequiredViewAsType(source, R.id.tv_overspeed, "field 'tv_overspeed'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_start_name = Utils.findRequiredViewAsType(source, R.id.tv_start_name, "field 'tv_start_name'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    target.tv_end_name = Utils.findRequiredViewAsType(source, R.id.tv_end_name, "field 'tv_end_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NaviReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_close = null;
    target.tv_title = null;
    target.tv_dist = null;
    target.tv_time = null;
    target.tv_overspeed = null;
    target.tv_start_time = null;
    target.tv_start_name = null;
    target.tv_end_time = null;
    target.tv_end_name = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
