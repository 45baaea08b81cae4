/*
 * Binds the carousel view of the dialogue list's banner row into its holder, and clears it again
 * on unbind. The constructor fails if the inflated row has no view with the banner id. Calling
 * unbind a second time throws, because the target has already been cleared.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.youth.banner.Banner;

public class DialogueListAdapter$BannerViewHolder_ViewBinding implements Unbinder {
  private DialogueListAdapter.BannerViewHolder target;

  @UiThread
  public DialogueListAdapter$BannerViewHolder_ViewBinding(
      DialogueListAdapter.BannerViewHolder target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogueListAdapter.BannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
