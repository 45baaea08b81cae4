/*
 * Wires the views of one add-device row into its holder and routes taps on the row's container to
 * the holder's onClick. The constructor looks up each required view in the source view by id and
 * fails if one is absent. unbind reverses every assignment and may run only once per binding.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.R;

public class AddDeviceAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private AddDeviceAdapter.ItemViewHolder target;

  /**
   * Kept so that unbind can detach the click listener it set here.
   */
  private View clickView;

  @UiThread
  public AddDeviceAdapter$ItemViewHolder_ViewBinding(final AddDeviceAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_support_title, "field 'title'", TextView.class);
    target.ivXiaomi = Utils.findRequiredViewAsType(source, R.id.iv_xiaomi, "field 'ivXiaomi'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.cl_device_xiaomi, "method 'onClick'");
    clickView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail at the check above, before it touches
    // a released holder.
    this.target = null;

    target.title = null;
    target.ivXiaomi = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
