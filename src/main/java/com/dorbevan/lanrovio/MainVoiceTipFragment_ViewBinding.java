/*
 * Binds MainVoiceTipFragment's three view fields and its back-button click handler to views found
 * under a root view, and clears them on unbind. The constructor fails at once if a required view
 * is missing or has the wrong type. Unbind may only be called once.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainVoiceTipFragment_ViewBinding implements Unbinder {
  private MainVoiceTipFragment target;

  private View viewIvBack;

  @UiThread
  public MainVoiceTipFragment_ViewBinding(final MainVoiceTipFragment target, View source) {
    this.target = target;

    View view;
    target.tvVoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_tip, "field 'tvVoiceTip'", TextView.class);
    target.voiceTipContent = Utils.findRequiredViewAsType(source, R.id.voice_tip_content, "field 'voiceTipContent'", LinearLayout.class);
    target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onViewClicked.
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
    MainVoiceTipFragment target = this.target;
    // A second unbind throws here because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVoiceTip = null;
    target.voiceTipContent = null;
    target.mVoiceIcon = null;

    // Detaching the listener means the back view no longer references the fragment through it.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
