/*
 * Presents voice-assistant tips for the traffic screen and mirrors the assistant's state through
 * MirrorManager. It opens a tip dialog carrying the map zoom, then builds tip lists from the zoom,
 * the map direction and the music status. currentTip holds the text last meant for the mirror: it
 * starts as the default prompt and is replaced by recognized speech. After input ends, a delayed
 * task resets the view and mirror to the default prompt, and a new input or the end of the dialog
 * cancels that task.
 */
package com.dorbevan.lanrovio.traffic.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.TrafficActivity;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.prefs.TrafficPrefs;
import com.dorbevan.lanrovio.traffic.ui.page.TrafficVoiceTipDialogFragment;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

public class VoiceTipPresenter extends VoicePresenter<VoiceTipContract.View2> implements VoiceTipContract.Presenter {
    private TrafficActivity activity;
    private String currentTip;
    /**
     * Set only by showVoiceTipDialog, so it stays 0 if showTrafficTips runs before the dialog is
     * opened.
     */
    private float zoom;
    private TrafficVoiceTipDialogFragment dialogFragment;
    /**
     * The single reset task scheduled by onInputEnd, kept so a later onInputEnd, onInput or
     * onDialogEnded can remove it.
     */
    private Runnable pendingTip;

    public VoiceTipPresenter(TrafficActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // Starts with the default mirror prompt so showMirrorVoiceTip has text to send before any
        // speech arrives.
        currentTip = TrafficApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
    }

    public void showVoiceTipDialog(NodeFragmentBundle bundle) {
        dialogFragment = new TrafficVoiceTipDialogFragment();
        // The zoom is stored for showTrafficTips and also passed to the dialog in its own
        // arguments.
        zoom = bundle.getFloat("ZOOM");
        Bundle args = new Bundle();
        args.putFloat("ZOOM", zoom);
        dialogFragment.setArguments(args);
        dialogFragment.attachPresenter(this);
        dialogFragment.showDialog(activity.getSupportFragmentManager(), "voiceTipDialog", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void requestMusicStatus() {
        try {
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).route(TrafficApplicationLogic.getApplication(),
                    RouterRequestBuilder.obtain(TrafficApplicationLogic.getApplication()).domain("com.dorbevan.lite")
                            .provider("music")
                            .action("music")
                            .param("data", "traffic")
                            .param("type", "music_status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMirrorVoiceTip(boolean isShow) {
        super.showMirrorVoiceTip(isShow);
        MirrorManager.getInstance().sendShowMirrorTip(isShow);
        // Text is sent only when showing; hiding sends just the flag.
        if (isShow) {
            MirrorManager.getInstance().sendVoiceASR(currentTip, currentTip);
        }
    }

    @Override
    public void showInputText(String asr) {
        super.showInputText(asr);
        // Remembered so a later showMirrorVoiceTip(true) repeats the last recognized text.
        currentTip = asr;
        MirrorManager.getInstance().sendVoiceASR(asr, asr);
    }

    @Override
    public void showOutputText(String output) {
        super.showOutputText(output);
    }

    @Override
    public void onInputEnd(String asr) {
        super.onInputEnd(asr);
        // Removing the previous task first keeps at most one reset pending, so back-to-back input
        // ends restart the 500 ms wait.
        if (pendingTip != null) handler.removeCallbacks(pendingTip);
        pendingTip = new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setInputText(TrafficApplicationLogic.getApplication().getResources().getString(R.string.voice_tip_prompt));
                }
                MirrorManager.getInstance().sendVoiceTip(TrafficApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                currentTip = TrafficApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
            }
        };
        // After 500 ms the view and mirror fall back to the default prompt, unless onInput or
        // onDialogEnded removes this task first.
        handler.postDelayed(pendingTip, 500);
    }

    @Override
    public void onDialogEnded(int code) {
        super.onDialogEnded(code);
        if (getView() != null) {
            getView().hideVoiceTip();
        }
        // Cancels a pending reset so it cannot send the default prompt to the mirror after the tip
        // has been closed.
        handler.removeCallbacks(pendingTip);
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    @Override
    public void onInput(String asr) {
        super.onInput(asr);
        if (getView() != null) {
            getView().hideVoiceTip();
        }
        handler.removeCallbacks(pendingTip);
    }

    public void showTrafficTips(MusicStatus musicStatus) {
        // The zoom and map-direction status are pushed into the tip manager first, and then the
        // traffic tips are read for the given music status.
        VoiceTipManager.getInstance(TrafficApplicationLogic.getApplication()).updateZoomTips(zoom);
        int type = TrafficPrefs.getMapDirectionStatus(TrafficApplicationLogic.getApplication());
        VoiceTipManager.getInstance(TrafficApplicationLogic.getApplication()).updateOrientationTips(type);
        List<String> tipsList = VoiceTipManager.getInstance(TrafficApplicationLogic.getApplication()).getTips(VoiceTipManager.VoiceTipEnum.TRAFFIC, musicStatus);
        if (getView() != null) {
            getView().showVoiceTips(tipsList);
        }
    }

    public void sendToVoiceModule(String data) {
        // Null or empty text is ignored; other text is spoken only if a voice module is
        // registered.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().speak(data);
        }
    }

    @Override
    public void onDialogJump(String event) {
        super.onDialogJump(event);
        // Ignored until the dialog exists and the view is inflated. The three avatar states are
        // forwarded unchanged to the dialog, and any other event does nothing.
        if (dialogFragment != null && isViewInflated) {
            switch (event) {
                case "avatar.speaking": {
                    Logger.d("TrafficVoiceTipPresente", "is speaking");
                    dialogFragment.showVoiceText("avatar.speaking");
                    break;
                }
                case "avatar.listening": {
                    Logger.d("TrafficVoiceTipPresente", "is listening");
                    dialogFragment.showVoiceText("avatar.listening");
                    break;
                }
                case "avatar.understanding": {
                    Logger.d("TrafficVoiceTipPresente", "is understanding");
                    dialogFragment.showVoiceText("avatar.understanding");
                    break;
                }
            }

        }
    }
}
