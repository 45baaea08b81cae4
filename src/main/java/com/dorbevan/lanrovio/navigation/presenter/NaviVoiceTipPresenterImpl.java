/*
 * Shows a voice-tip dialog over the navigation activity and keeps a mirror screen in step with it
 * through MirrorManager. show creates the dialog fragment and binds it to this presenter. The
 * voice callbacks inherited from the base presenter then forward recognized input to the mirror
 * and remember it in mLastShowTip, so the tip can be sent again when the mirror tip is shown.
 * After end of speech, a delayed runnable resets the dialog text and the mirror to the default
 * prompts. Ending or jumping out of the dialog closes the view and cancels that runnable. Music
 * status updates rebuild the tip list, and router requests reach the music and voice modules.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.ui.page.NaviVoiceTipDialogFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;

import java.util.List;

public class NaviVoiceTipPresenterImpl extends AIVoiceBasePresenter<NaviVoiceTipContract.INaviVoiceTipView> implements NaviVoiceTipContract.INaviVoiceTipPresenter {
    private static final String TAG = "NaviVoiceTipPresenterImpl";

    private NaviActivity mNaviActivity;
    private NaviVoiceTipDialogFragment mTrafficVoiceTipDialogFragment;

    /**
     * Text last sent to the mirror. It starts as the mirror prompt in start, each input replaces
     * it, and the end-of-speech reset restores the prompt, so onShowMirrorTip can replay the
     * current text.
     */
    private String mLastShowTip;

    public NaviVoiceTipPresenterImpl(NaviActivity naviActivity){
        this.mNaviActivity = naviActivity;
    }

    @Override
    public void start() {
        super.start();
        // Seeding the field here means that showing the mirror tip before any input sends the
        // default prompt.
        mLastShowTip = NaviApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
    }

    @Override
    public void show(NodeFragmentBundle args) {
        // A fresh fragment is made on every show, and the field keeps only the latest one, which
        // is the one onDialogState animates.
        mTrafficVoiceTipDialogFragment = new NaviVoiceTipDialogFragment();
        mTrafficVoiceTipDialogFragment.setPresenter(this);
        mTrafficVoiceTipDialogFragment.showDlgFragmentAllowingStateLoss(mNaviActivity.getSupportFragmentManager(), "voiceTipDialog", null);
    }

    @Override
    public void onViewInflateFinish() {
        super.onViewInflateFinish();
    }

    @Override
    public void onInput(String text) {
        super.onInput(text);
        // Each input replaces the remembered tip and is sent as both arguments of the ASR message.
        mLastShowTip = text;
        MirrorManager.getInstance().sendVoiceASRMSG(text, text);
    }

    @Override
    public void onOutput(String text) {
        super.onOutput(text);
    }

    /**
     * Pending end-of-speech reset, kept so that a later end of speech, dialog end or jump can
     * cancel it.
     */
    private Runnable mEndOfSpeechRunn;

    @Override
    public void onInputEndOfSpeech(String text) {
        super.onInputEndOfSpeech(text);
        // Only one reset may be pending: two ends of speech 300 ms apart leave only the second,
        // which fires 500 ms after it.
        if (mEndOfSpeechRunn != null) {
            mHandler.removeCallbacks(mEndOfSpeechRunn);
        }
        mEndOfSpeechRunn = new Runnable() {
            @Override
            public void run() {
                // The view may have gone during the 500 ms wait, but the mirror and mLastShowTip
                // are reset regardless.
                if (getView() != null) {
                    getView().setInputText(NaviApplicationLogic.getApplication().getResources().getString(R.string.voice_tip_prompt));
                }
                MirrorManager.getInstance().sendVoiceTipMSG(NaviApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                mLastShowTip = NaviApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
            }
        };
        mHandler.postDelayed(mEndOfSpeechRunn, 500);
    }

    public void showVoiceTip() {
        try{
            // Asks the music provider for its music status, tagging the request with the
            // navigation source; any routing exception is printed and swallowed.
            LocalRouter.getInstance(NaviApplicationLogic.getApplication()).rxRoute(NaviApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite")
                            .provider("music")
                            .action("music")
                            .data("data", "navi")
                            .data("type", "music_status"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogEnd(int type) {
        super.onDialogEnd(type);
        getView().exitVoiceTip();
        // Cancelling here stops a pending reset from rewriting the mirror after the dialog has
        // closed; only dialog end also closes the mirror tip.
        mHandler.removeCallbacks(mEndOfSpeechRunn);
        MirrorManager.getInstance().sendCloseVoiceTipMSG();
    }

    @Override
    public void onDialogJump(String value) {
        super.onDialogJump(value);
        getView().exitVoiceTip();
        mHandler.removeCallbacks(mEndOfSpeechRunn);
    }

    @Override
    public void onShowMirrorTip(boolean isShow) {
        super.onShowMirrorTip(isShow);
        // Visibility is sent first; when showing, the remembered tip follows so the mirror
        // displays the current text rather than a blank.
        MirrorManager.getInstance().sendShowMirrorTip(isShow);
        if(isShow){
            MirrorManager.getInstance().sendVoiceASRMSG(mLastShowTip, mLastShowTip);
        }
    }

    @Override
    public void updateMusicStatus(MusicStatus musicStatus) {
        // Tips are picked for the navigation scene and vary with the given music status.
        List<String> voiceTipData = VoiceTipManager.getInstance(NaviApplicationLogic.getApplication()).getVoiceTipData(VoiceTipManager.VoiceTipEnum.NAVIGATION,musicStatus);
        if(getView()!=null){
            getView().updateVoiceTipData(voiceTipData);
        }
    }

    @Override
    public void triggerCommand(String intent) {
        // A null or empty intent sends nothing.
        if(!TextUtils.isEmpty(intent)){
            try {
                LocalRouter.getInstance(NaviApplicationLogic.getApplication()).rxRoute(NaviApplicationLogic.getApplication(),
                        RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .action("system")
                                .data("type", "trigger")
                                .data("intent",intent));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void goBack() {
        // The voice dialog is stopped before the view exits.
        AppModuleDelegate.getVoiceModule().stopDialog();
        disMissDialog();
    }

    private void disMissDialog(){
        getView().exitVoiceTip();
    }

    @Override
    public void onDialogState(String sceneName) {
        super.onDialogState(sceneName);
        // Animations run only after inflation; scene names other than the three listed are
        // ignored.
        if (getView() != null && isViewInflate) {
            switch (sceneName) {
                case "avatar.speaking":
                    AILog.d(TAG, "is speaking");
                    mTrafficVoiceTipDialogFragment.startAnimator("avatar.speaking");
                    break;
                case "avatar.listening":
                    AILog.d(TAG, "is listening");
                    mTrafficVoiceTipDialogFragment.startAnimator("avatar.listening");
                    break;
                case "avatar.understanding":
                    AILog.d(TAG, "is understanding");
                    mTrafficVoiceTipDialogFragment.startAnimator("avatar.understanding");
                    break;
            }
        }
    }
}
