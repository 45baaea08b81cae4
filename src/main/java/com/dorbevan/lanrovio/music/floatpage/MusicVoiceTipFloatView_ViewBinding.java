/*
 * Butter Knife binding for MusicVoiceTipFloatView. The constructor looks up five views in the
 * source view by id and stores them in the target's fields, and unbind sets those fields back to
 * null. Each lookup is required, so a missing view or one of the wrong type fails at bind time
 * instead of leaving a null field.
 */
package com.dorbevan.lanrovio.music.floatpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.VoiceTipLayout;

public class MusicVoiceTipFloatView_ViewBinding implements Unbinder {
  private MusicVoiceTipFloatView target;

  @UiThread
  public MusicVoiceTipFloatView_ViewBinding(MusicVoiceTipFloatView target, View source) {
    this.target = target;

    target.bottomSwipeLayout = Utils.findRequiredViewAsType(source, R.id.bottomSwipeLayout, "field 'bottomSwipeLayout'", VoiceTipLayout.class);
    target.voiceTipContent = Utils.findRequiredViewAsType(source, R.id.voice_tip_content, "field 'voiceTipContent'", LinearLayout.class);
    target.tvVoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_tip, "field 'tvVoiceTip'", TextView.class);
    target.drawerContent = Utils.findRequiredViewAsType(source, R.id.drawerContent, "field 'drawerContent'", LinearLayout.class);
    target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicVoiceTipFloatView target = this.target;
    // A second unbind throws, because the first call drops the target reference before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSwipeLayout = null;
    target.voiceTipContent = null;
    target.tvVoiceTip = null;
    target.drawerContent = null;
    target.mVoiceIcon = null;
  }
}
