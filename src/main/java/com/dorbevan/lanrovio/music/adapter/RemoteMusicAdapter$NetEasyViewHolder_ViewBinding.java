/*
 * Binds the fields of a NetEasyViewHolder to views looked up in its row layout, and sends clicks
 * on six chart tiles and the "more" label to the holder's onClick. The constructor finds every
 * view up front and fails at once if a required id is absent. It keeps each clickable view in a
 * field of its own, so unbind can remove the listeners after it has cleared the holder's fields.
 * unbind may run only once per binding.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class RemoteMusicAdapter$NetEasyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, and that is how a second unbind call is detected.
   */
  private RemoteMusicAdapter.NetEasyViewHolder target;

  /**
   * Each of these *View fields keeps the view that got a click listener, so unbind can detach it
   * without going through the holder.
   */
  private View clTopHotView;

  private View clTopNewView;

  private View clTopBillboardView;

  private View clTopOriginalView;

  private View clTopSoaringView;

  private View clTopHiphopView;

  /**
   * The "more" label has no field on the holder; it is looked up only to receive clicks.
   */
  private View tvMoreView;

  @UiThread
  public RemoteMusicAdapter$NetEasyViewHolder_ViewBinding(final RemoteMusicAdapter.NetEasyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_neteasy_top, "field 'tvTopTitle'", TextView.class);
    // One lookup serves both the holder field and the listener; the local "view" is reused for
    // each clickable id in turn.
    view = Utils.findRequiredView(source, R.id.cl_top_hot, "field 'clTopHot' and method 'onClick'");
    target.clTopHot = Utils.castView(view, R.id.cl_top_hot, "field 'clTopHot'", ConstraintLayout.class);
    clTopHotView = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps calls onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_top_new, "field 'clTopNew' and method 'onClick'");
    target.clTopNew = Utils.castView(view, R.id.cl_top_new, "field 'clTopNew'", ConstraintLayout.class);
    clTopNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_top_billboard, "field 'clTopBillboard' and method 'onClick'");
    target.clTopBillboard = Utils.castView(view, R.id.cl_top_billboard, "field 'clTopBillboard'", ConstraintLayout.class);
    clTopBillboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_top_original, "field 'clTopOriginal' and method 'onClick'");
    target.clTopOriginal = Utils.castView(view, R.id.cl_top_original, "field 'clTopOriginal'", ConstraintLayout.class);
    clTopOriginalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_top_soaring, "field 'clTopSoaring' and method 'onClick'");
    target.clTopSoaring = Utils.castView(view, R.id.cl_top_soaring, "field 'clTopSoaring'", ConstraintLayout.class);
    clTopSoaringView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_top_hiphop, "field 'clTopHiphop' and method 'onClick'");
    target.clTopHiphop = Utils.castView(view, R.id.cl_top_hiphop, "field 'clTopHiphop'", ConstraintLayout.class);
    clTopHiphopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider is stored as a plain View with no cast and no click handling.
    target.itemDivier = Utils.findRequiredView(source, R.id.item_divider, "field 'itemDivier'");
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
    tvMoreView = view;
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
    RemoteMusicAdapter.NetEasyViewHolder target = this.target;
    // Calling unbind twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder fields drops the holder's references to views of the inflated row.
    target.tvTopTitle = null;
    target.clTopHot = null;
    target.clTopNew = null;
    target.clTopBillboard = null;
    target.clTopOriginal = null;
    target.clTopSoaring = null;
    target.clTopHiphop = null;
    target.itemDivier = null;

    // Listeners are removed before the fields are cleared, so the views stop holding this binding
    // and its former target.
    clTopHotView.setOnClickListener(null);
    clTopHotView = null;
    clTopNewView.setOnClickListener(null);
    clTopNewView = null;
    clTopBillboardView.setOnClickListener(null);
    clTopBillboardView = null;
    clTopOriginalView.setOnClickListener(null);
    clTopOriginalView = null;
    clTopSoaringView.setOnClickListener(null);
    clTopSoaringView = null;
    clTopHiphopView.setOnClickListener(null);
    clTopHiphopView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
  }
}
