/*
 * Connects a NoMoreViewHolder to its row view: the constructor looks up the tv_content text view
 * in the source view and stores it on the holder, and unbind clears that field after releasing the
 * held target.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;

public class QplayAidlMoreOnlineMusicAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private QplayAidlMoreOnlineMusicAdapter.NoMoreViewHolder target;

  @UiThread
  public QplayAidlMoreOnlineMusicAdapter$NoMoreViewHolder_ViewBinding(QplayAidlMoreOnlineMusicAdapter.NoMoreViewHolder target,
      View source) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QplayAidlMoreOnlineMusicAdapter.NoMoreViewHolder target = this.target;
    // A second unbind call fails here because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
  }
}
