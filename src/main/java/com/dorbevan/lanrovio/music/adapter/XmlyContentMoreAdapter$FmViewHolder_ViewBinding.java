/*
 * Connects an XmlyContentMoreAdapter.FmViewHolder to its item view. The constructor looks up each
 * required view by id, stores it in the holder's fields and routes cover clicks to the holder's
 * onClick. unbind clears those fields and the click listener again. A lookup throws if its id is
 * missing, and the quoted text names the field in that error.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;

public class XmlyContentMoreAdapter$FmViewHolder_ViewBinding implements Unbinder {
  private XmlyContentMoreAdapter.FmViewHolder target;

  /**
   * The cover view is kept here so unbind can remove the click listener after the holder's own
   * fields are nulled.
   */
  private View picView;

  @UiThread
  public XmlyContentMoreAdapter$FmViewHolder_ViewBinding(final XmlyContentMoreAdapter.FmViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_music_pic, "field 'ivPic' and method 'onClick'");
    target.ivPic = Utils.castView(view, R.id.iv_music_pic, "field 'ivPic'", SimpleDraweeView.class);
    picView = view;
    // Repeated clicks are dropped until the listener re-enables itself, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvCount'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_name, "field 'tvTitle'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XmlyContentMoreAdapter.FmViewHolder target = this.target;
    // A second unbind on the same binding throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvCount = null;
    target.tvTitle = null;
    target.ivLoading = null;

    picView.setOnClickListener(null);
    picView = null;
  }
}
