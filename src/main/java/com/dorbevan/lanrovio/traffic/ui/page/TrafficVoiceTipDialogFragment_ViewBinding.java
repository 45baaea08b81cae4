/*
 * Binds TrafficVoiceTipDialogFragment's four annotated fields to views in its layout, checking
 * each view's type. unbind clears them again and may be called only once.
 */
package com.dorbevan.lanrovio.traffic.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.ui.VoiceTipLayout;

public class TrafficVoiceTipDialogFragment_ViewBinding implements Unbinder {
    private TrafficVoiceTipDialogFragment target;

    @UiThread
    public TrafficVoiceTipDialogFragment_ViewBinding(TrafficVoiceTipDialogFragment target, View source) {
        this.target = target;

        // A missing id or wrong view type throws at bind time, with the quoted field name in the
        // message.
        target.bottomSwipeLayout = Utils.findRequiredViewAsType(source, R.id.bottomSwipeLayout, "field 'bottomSwipeLayout'", VoiceTipLayout.class);
        target.voiceTipContent = Utils.findRequiredViewAsType(source, R.id.voice_tip_content, "field 'voiceTipContent'", LinearLayout.class);
        target.tvVoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_tip, "field 'tvVoiceTip'", TextView.class);
        target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrafficVoiceTipDialogFragment target = this.target;
        // A repeated unbind throws, because target was already nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomSwipeLayout = null;
        target.voiceTipContent = null;
        target.tvVoiceTip = null;
        target.mVoiceIcon = null;
    }
}
