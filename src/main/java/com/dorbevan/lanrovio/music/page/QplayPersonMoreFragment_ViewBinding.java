/*
 * Connects the views of a QplayPersonMoreFragment layout to the fragment's fields and sends clicks
 * on the voice and back icons to target.onViewClicked. The constructor looks up each view by id
 * and assigns the typed fields. It also attaches click listeners to the two icons and keeps those
 * icons so unbind can detach them. unbind clears the fields and listeners and may run only once.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class QplayPersonMoreFragment_ViewBinding implements Unbinder {
  private QplayPersonMoreFragment target;

  private View voiceView;

  private View backView;

  @UiThread
  public QplayPersonMoreFragment_ViewBinding(final QplayPersonMoreFragment target, View source) {
    this.target = target;

    View view;
    // If no view with this id exists in source, findRequiredView throws and names this description
    // in the message.
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
    target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
    // The icon is kept here as well as in the fragment field so unbind can still reach it after it
    // nulls that field.
    voiceView = view;
    // The debouncing listener filters rapid repeat clicks, so a single tap runs onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.glSelf = Utils.findRequiredViewAsType(source, R.id.gl_self, "field 'glSelf'", GridLayout.class);
    target.clSelf = Utils.findRequiredViewAsType(source, R.id.cl_self, "field 'clSelf'", ConstraintLayout.class);
    target.glFavor = Utils.findRequiredViewAsType(source, R.id.gl_favor, "field 'glFavor'", GridLayout.class);
    target.clFavor = Utils.findRequiredViewAsType(source, R.id.cl_favor, "field 'clFavor'", ConstraintLayout.class);
    // The back icon has no fragment field, so backView is the only reference to it and the only
    // way to remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QplayPersonMoreFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVoiceIcon = null;
    target.glSelf = null;
    target.clSelf = null;
    target.glFavor = null;
    target.clFavor = null;

    // Clearing the listeners stops the views from holding the anonymous listeners, which capture
    // the fragment.
    voiceView.setOnClickListener(null);
    voiceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
