/*
 * Binds the fragment's list and add-button fields by view id and routes clicks on the add button
 * and close icon to onViewClicked through debouncing listeners. unbind reverses all of this and
 * can run only once.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class FavoriteAddressListFragment_ViewBinding implements Unbinder {
  private FavoriteAddressListFragment target;

  private View addButtonView;

  private View closeView;

  /**
   * Throws if a required view is missing; the add button's view is both stored in a field and
   * given a click listener.
   */
  @UiThread
  public FavoriteAddressListFragment_ViewBinding(final FavoriteAddressListFragment target,
      View source) {
    this.target = target;

    View view;
    target.rvView = Utils.findRequiredViewAsType(source, R.id.rv_address_list, "field 'rvView'", SwipeMenuRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_address, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btn_add_address, "field 'btnAdd'", Button.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls the target first, so a second call fails with IllegalStateException; clearing the
   * listeners drops the references back to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    FavoriteAddressListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvView = null;
    target.btnAdd = null;

    addButtonView.setOnClickListener(null);
    addButtonView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
