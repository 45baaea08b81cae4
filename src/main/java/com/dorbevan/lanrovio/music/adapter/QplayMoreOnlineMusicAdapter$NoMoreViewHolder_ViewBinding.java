/*
 * Connects a NoMoreViewHolder to its row through ButterKnife. The constructor looks up the
 * tv_content TextView in the source view and stores it in the holder, and unbind clears that
 * reference again.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class QplayMoreOnlineMusicAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private QplayMoreOnlineMusicAdapter.NoMoreViewHolder target;

  @UiThread
  public QplayMoreOnlineMusicAdapter$NoMoreViewHolder_ViewBinding(
      QplayMoreOnlineMusicAdapter.NoMoreViewHolder target, View source) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QplayMoreOnlineMusicAdapter.NoMoreViewHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}
