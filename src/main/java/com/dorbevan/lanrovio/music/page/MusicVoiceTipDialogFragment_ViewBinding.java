/*
 * Looks up four views by id inside the source view, stores them in fields of a
 * MusicVoiceTipDialogFragment, and clears those fields again in unbind. Each lookup throws if its
 * id is missing or the view has a different type, so the layout must contain all four.
 */
package com.dorbevan.lanrovio.music.page;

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

public class MusicVoiceTipDialogFragment_ViewBinding implements Unbinder {
  private MusicVoiceTipDialogFragment target;

  @UiThread
  public MusicVoiceTipDialogFragment_ViewBinding(MusicVoiceTipDialogFragment target,
      View source) {
    this.target = target;

    // The description string only appears in the exception message when the lookup fails.
    target.bottomSwipeLayout = Utils.findRequiredViewAsType(source, R.id.bottomSwipeLayout, "field 'bottomSwipeLayout'", VoiceTipLayout.class);
    target.voiceTipContent = Utils.findRequiredViewAsType(source, R.id.voice_tip_content, "field 'voiceTipContent'", LinearLayout.class);
    target.tvVoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_tip, "field 'tvVoiceTip'", TextView.class);
    target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicVoiceTipDialogFragment target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSwipeLayout = null;
    target.voiceTipContent = null;
    target.tvVoiceTip = null;
    target.mVoiceIcon = null;
  }
}
