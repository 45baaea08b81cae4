/*
 * Binds the five view fields of NaviVoiceTipDialogFragment to views found by id in the source
 * view, and clears them again on unbind.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.ui.VoiceTipLayout;

public class NaviVoiceTipDialogFragment_ViewBinding implements Unbinder {
    private NaviVoiceTipDialogFragment target;

    @UiThread
    public NaviVoiceTipDialogFragment_ViewBinding(NaviVoiceTipDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the field name appears in the message.
        target.bottomSwipeLayout = Utils.findRequiredViewAsType(source, R.id.bottomSwipeLayout, "field 'bottomSwipeLayout'", VoiceTipLayout.class);
        target.voiceTipContent = Utils.findRequiredViewAsType(source, R.id.voice_tip_content, "field 'voiceTipContent'", LinearLayout.class);
        target.tvVoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_tip, "field 'tvVoiceTip'", TextView.class);
        target.drawerContent = Utils.findRequiredViewAsType(source, R.id.drawerContent, "field 'drawerContent'", LinearLayout.class);
        target.mVoiceIcon = Utils.findRequiredViewAsType(source, R.id.iv_tip_circle, "field 'mVoiceIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NaviVoiceTipDialogFragment target = this.target;
        // Makes a second unbind fail with IllegalStateException instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so the binding no longer keeps the fragment
        // reachable.
        this.target = null;

        target.bottomSwipeLayout = null;
        target.voiceTipContent = null;
        target.tvVoiceTip = null;
        target.drawerContent = null;
        target.mVoiceIcon = null;
    }
}
