/*
 * Drives the voice-tip dialog shown during navigation. It opens a dialog fragment, passes
 * recognised speech and tip prompts to MirrorManager, and fills the attached view with navigation
 * tips built from the music status and the traffic preference. pendingText holds the text to
 * resend to the mirror when its tip is shown: it starts as the mirror prompt on attach, becomes
 * the recognised text on each input, and goes back to the prompt 500 ms after input ends.
 * hideTipTask is one delayed reset shared by onInputEnd, onInput and onDialogEnded, and the last
 * two cancel it so a stale reset cannot overwrite newer state.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.lanrovio.navigation.ui.page.NaviVoiceTipDialogFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;

import java.util.List;

public class NaviVoiceTipPresenter extends VoicePresenter<NaviVoiceTipContract.View2> implements NaviVoiceTipContract.Presenter{

    /**
     * Activity whose support fragment manager hosts the dialog.
     */
    private NaviActivity activity;

    /**
     * Set by showDialog and used by onDialogJump, so showDialog must run before avatar events are
     * forwarded.
     */
    private NaviVoiceTipDialogFragment dialogFragment;

    /**
     * Latest text for the mirror's recognition line, replayed by showMirrorVoiceTip.
     */
    private String pendingText;

    public NaviVoiceTipPresenter(NaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        // Seed with the mirror prompt so a tip shown before any speech still has text to send.
        pendingText = NaviApplication.getMaApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
    }

    /**
     * The bundle is not read. Each call creates a new fragment and replaces the stored one, so
     * onDialogJump targets the most recently shown dialog.
     */
    public void showDialog(NodeFragmentBundle bundle) {
        dialogFragment = new NaviVoiceTipDialogFragment();
        dialogFragment.setNaviPresenter(this);
        dialogFragment.show(activity.getSupportFragmentManager(),"voiceTipDialog", null);
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
    }

    @Override
    public void showInputText(String text) {
        super.showInputText(text);
        // Keep the text so showMirrorVoiceTip can replay it; the same string is passed as both
        // arguments of sendVoiceASR.
        pendingText = text;
        MirrorManager.getInstance().sendVoiceASR(text, text);
    }

    @Override
    public void showOutputText(String text) {
        super.showOutputText(text);

    }


    @Override
    public void onInputEnd(String inputText) {
        super.onInputEnd(inputText);
        // Cancel a reset still pending from an earlier input so only one is ever queued.
        if (hideTipTask != null){
            handler.removeCallbacks(hideTipTask);
        }
        // After 500 ms, set the view's input line and the mirror tip back to their prompts and
        // reset pendingText to match.
        hideTipTask = new Runnable() {
            @Override
            public void run() {
                // The view may have detached during the delay.
                if (getAttachedView() != null) {
                    getAttachedView().setInputText(NaviApplication.getMaApplication().getResources().getString(R.string.voice_tip_prompt));
                }
                MirrorManager.getInstance().sendVoiceTip(NaviApplication.getMaApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                pendingText = NaviApplication.getMaApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
            }
        };
        handler.postDelayed(hideTipTask, 500);
    }

    /**
     * Pending reset posted by onInputEnd; null until the first input ends.
     */
    private Runnable hideTipTask;

    /**
     * Sends a music-status request, marked as coming from navigation, to the music provider
     * through the local router; any routing exception is only printed.
     */
    public void openMusicStatus() {
        try {
            LocalRouter.getInstance(NaviApplication.getMaApplication())
                    .route(NaviApplication.getMaApplication(), RouterRequestBuilder.obtain(NaviApplication.getMaApplication())
                            .domain("com.dorbevan.lite")
                            .provider("music")
                            .action("music")
                            .data("data","navi")
                            .data("type","music_status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogEnded(int code) {
        super.onDialogEnded(code);
        // Once the dialog ends, clear the tips, drop any pending reset, then close the mirror's
        // tip.
        getAttachedView().clear();
        handler.removeCallbacks(hideTipTask);
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    @Override
    public void onInput(String inputText) {
        super.onInput(inputText);
        // New speech cancels the pending reset so it cannot overwrite the fresh input.
        getAttachedView().clear();
        handler.removeCallbacks(hideTipTask);
    }

    @Override
    public void showMirrorVoiceTip(boolean show) {
        super.showMirrorVoiceTip(show);
        MirrorManager.getInstance().sendShowMirrorTip(show);
        // When the tip is shown, replay pendingText so the mirror shows either the latest
        // recognition or the prompt.
        if (show){
            MirrorManager.getInstance().sendVoiceASR(pendingText, pendingText);
        }

    }

    public void showMusicTip(MusicStatus status) {
        // The traffic-layer preference changes which tips VoiceTipManager returns along with the
        // music status.
        boolean isTrafficon = NaviPrefHelper.isNaviTrafficShow(NaviApplication.getMaApplication());
        List<String> tipList = VoiceTipManager.getInstance(NaviApplication.getMaApplication()).getTipsWithOverview(VoiceTipManager.VoiceTipEnum.NAVIGATION, status, isTrafficon);
        if (getAttachedView() != null) {
            getAttachedView().showList(tipList);
        }

    }

    public void sendCommand(String command) {
        // Null or empty commands are dropped without calling the voice module.
        if (TextUtils.isEmpty(command)){
            return;
        }
        ModuleRegistry.getVoiceModule().speak(command);
    }

    @Override
    public void onDialogJump(String event) {
        super.onDialogJump(event);
        // Ignore events until a view is attached and inflated; only the three avatar states reach
        // the fragment.
        if (getAttachedView() == null || !isViewInflated) return;
        switch (event) {
            case "avatar.speaking":
                Logger.log("NaviVoiceTipPresenterImpl","is speaking");
                dialogFragment.showText("avatar.speaking");
                break;
            case "avatar.listening":
                Logger.log("NaviVoiceTipPresenterImpl","is listening");
                dialogFragment.showText("avatar.listening");
                break;
            case "avatar.understanding":
                Logger.log("NaviVoiceTipPresenterImpl","is understanding");
                dialogFragment.showText("avatar.understanding");
                break;
            default:
                break;
        }
    }
}
