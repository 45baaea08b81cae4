/*
 * Looks up the news icon, title and loading indicator of a NewsViewHolder by id in the item view
 * and stores them in the holder. unbind clears the holder reference first and then the three
 * fields.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.NewsIconView;

public class FmMoreAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  private FmMoreAdapter.NewsViewHolder target;

  @UiThread
  public FmMoreAdapter$NewsViewHolder_ViewBinding(FmMoreAdapter.NewsViewHolder target,
      View source) {
    this.target = target;

    // The icon is requested as the custom NewsIconView type, so the layout must declare that view
    // class under this id or the lookup throws.
    target.ivNewsPic = Utils.findRequiredViewAsType(source, R.id.newsIconView, "field 'ivNewsPic'", NewsIconView.class);
    target.tvNewsTitle = Utils.findRequiredViewAsType(source, R.id.tvNewsTitle, "field 'tvNewsTitle'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FmMoreAdapter.NewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNewsPic = null;
    target.tvNewsTitle = null;
    target.ivLoading = null;
  }
}
