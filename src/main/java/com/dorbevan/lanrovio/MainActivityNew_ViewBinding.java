/*
 * Sets MainActivityNew's three ImageView fields (ivReddot, ivReddot2, ivReddot3) from the given
 * view and sets them back to null in unbind. No click listeners are involved. unbind works only
 * once, and a repeated call throws IllegalStateException.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivityNew_ViewBinding implements Unbinder {
  private MainActivityNew target;

  @UiThread
  public MainActivityNew_ViewBinding(MainActivityNew target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the view or is not an ImageView.
    target.ivReddot = Utils.findRequiredViewAsType(source, R.id.iv_reddot, "field 'ivReddot'", ImageView.class);
    target.ivReddot2 = Utils.findRequiredViewAsType(source, R.id.iv_reddot2, "field 'ivReddot2'", ImageView.class);
    target.ivReddot3 = Utils.findRequiredViewAsType(source, R.id.iv_reddot3, "field 'ivReddot3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReddot = null;
    target.ivReddot2 = null;
    target.ivReddot3 = null;
  }
}
