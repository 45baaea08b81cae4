/*
 * Drives the voice tip dialog shown over the traffic activity. show creates the dialog fragment
 * with the zoom from the bundle, and showVoiceTip asks the music provider for its status.
 * updateMusicStatus, the callback for music status, then builds the tip list from that status, the
 * saved zoom and the stored car status. Voice dialog callbacks from the base presenter mirror
 * recognised text to MirrorManager, animate the fragment for each dialog state, and close the view
 * when the dialog ends or jumps. mLastShowTip keeps the latest text so it can be resent when the
 * mirror tip is shown.
 */
package com.dorbevan.lanrovio.traffic.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.traffic.R;
import com.dorbevan.lanrovio.traffic.TrafficActivity;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.storage.PrefHelper;
import com.dorbevan.lanrovio.traffic.ui.page.TrafficVoiceTipDialogFragment;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;

import java.util.List;

/**
 * @file 文件说明：语音交互自定义Impl
 */
public class TrafficVoiceTipPresenterImpl extends AIVoiceBasePresenter<TrafficVoiceTipContract.ITrafficVoiceTipView>
        implements TrafficVoiceTipContract.ITrafficVoiceTipPresenter{

    /**
     * Bundle key under which the caller passes the map zoom; show uses the same key to pass the
     * zoom on to the dialog fragment.
     */
    public static final String PARAM_ZOOM = "ZOOM";
    private static final String TAG = "TrafficVoiceTipPresente";
    private TrafficVoiceTipDialogFragment mTrafficVoiceTipDialogFragment;
    private TrafficActivity mTrafficActivity;
    /**
     * Text last sent to the mirror as recognised input. It is reset to voice_mirror_tip_prompt
     * after the end of speech.
     */
    private String mLastShowTip;
    /**
     * The pending end-of-speech reset, kept so that a newer reset, or the end or jump of the
     * dialog, can cancel it.
     */
    private Runnable mEndOfSpeechRunn;
    /**
     * Zoom copied from the show bundle and handed to VoiceTipManager in updateMusicStatus, so show
     * must run first or the default 0 is used.
     */
    private float zoom;


    public TrafficVoiceTipPresenterImpl(TrafficActivity activity){
        mTrafficActivity = activity;
    }

    @Override
    public void start() {
        super.start();
        // Seeds the last tip, so onShowMirrorTip has text to send before any input arrives.
        mLastShowTip = TrafficApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
    }


    @Override
    public void show(NodeFragmentBundle nodeFragmentBundle) {
        mTrafficVoiceTipDialogFragment = new TrafficVoiceTipDialogFragment();
        zoom = nodeFragmentBundle.getFloat(PARAM_ZOOM);
        Bundle bundle = new Bundle();
        bundle.putFloat(PARAM_ZOOM, zoom);
        mTrafficVoiceTipDialogFragment.setArguments(bundle);
        mTrafficVoiceTipDialogFragment.setPresenter(this);
        // Shown through the activity's support fragment manager under the tag voiceTipDialog.
        mTrafficVoiceTipDialogFragment.showDlgFragmentWithAnimate(mTrafficActivity.getSupportFragmentManager(),
                "voiceTipDialog", null);
    }

    @Override
    public void onViewInflateFinish() {
        super.onViewInflateFinish();
    }

    @Override
    public void showVoiceTip() {

        try {
            // Only asks for the music status; the tip list is built later, in updateMusicStatus.
            LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).rxRoute(TrafficApplicationLogic
                    .getApplication(), RouterRequestUtil.obtain
                    (TrafficApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite")
                    .provider("music")
                    .action("music")
                    .data("data", "traffic")
                    .data("type", "music_status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowMirrorTip(boolean show) {
        super.onShowMirrorTip(show);
        MirrorManager.getInstance().sendShowMirrorTip(show);
        // When the mirror tip is turned on, the last text is resent so the mirror shows current
        // content.
        if(show){
            MirrorManager.getInstance().sendVoiceASRMSG(mLastShowTip, mLastShowTip);
        }
    }

    @Override
    public void onInput(String text) {
        super.onInput(text);
        // Each input text replaces the stored tip and is sent to the mirror as both arguments.
        mLastShowTip = text;
        MirrorManager.getInstance().sendVoiceASRMSG(text, text);
    }

    @Override
    public void onOutput(String text) {
        super.onOutput(text);
    }

    @Override
    public void onInputEndOfSpeech(String text) {
        super.onInputEndOfSpeech(text);
        // Cancels a reset that is still waiting, so a run of end-of-speech events leaves one
        // reset, 500 ms after the last event.
        if (mEndOfSpeechRunn != null) {
            mHandler.removeCallbacks(mEndOfSpeechRunn);
        }
        mEndOfSpeechRunn = new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setInputText(TrafficApplicationLogic.getApplication().getResources().getString(R
                            .string.voice_tip_prompt));
                }
                MirrorManager.getInstance().sendVoiceTipMSG(TrafficApplicationLogic.getApplication().getResources()
                        .getString(R.string.voice_mirror_tip_prompt));
                mLastShowTip = TrafficApplicationLogic.getApplication().getResources()
                        .getString(R.string.voice_mirror_tip_prompt);
            }
        };
        // After 500 ms the view's input shows voice_tip_prompt, and both the mirror and
        // mLastShowTip go back to voice_mirror_tip_prompt.
        mHandler.postDelayed(mEndOfSpeechRunn, 500);
    }

    @Override
    public void onDialogEnd(int extra) {
        super.onDialogEnd(extra);
        getView().exitVoiceTip();
        // Removing the pending reset stops it from touching the view after exit.
        mHandler.removeCallbacks(mEndOfSpeechRunn);
        // Only the end path closes the mirror's voice tip; onDialogJump leaves it open.
        MirrorManager.getInstance().sendCloseVoiceTipMSG();
    }

    @Override
    public void onDialogJump(String extra) {
        super.onDialogJump(extra);
        getView().exitVoiceTip();
        mHandler.removeCallbacks(mEndOfSpeechRunn);
    }

    @Override
    public void updateMusicStatus(MusicStatus musicStatus) {
        // The zoom and the stored car status are set on the shared VoiceTipManager before the
        // TRAFFIC tips are read, so the list reflects both.
        VoiceTipManager.getInstance(TrafficApplicationLogic.getApplication()).setZoom(zoom);
        int trafficCarStatus = PrefHelper.getTrafficCarStatus(TrafficApplicationLogic.getApplication());
        VoiceTipManager.getInstance(TrafficApplicationLogic.getApplication()).setPositionList(trafficCarStatus);
        List<String> showVoiceTipData =
                VoiceTipManager.getInstance(TrafficApplicationLogic.getApplication()).getVoiceTipData
                        (VoiceTipManager.VoiceTipEnum.TRAFFIC, musicStatus);

        if(getView() != null){
            getView().updateVoiceTipData(showVoiceTipData);
        }
    }

    @Override
    public void triggerCommand(String command) {
        if(!TextUtils.isEmpty(command)){
            try {
                LocalRouter.getInstance(TrafficApplicationLogic.getApplication()).rxRoute(TrafficApplicationLogic
                        .getApplication(), RouterRequestUtil.obtain
                        (TrafficApplicationLogic.getApplication())
                        .domain("com.dorbevan.lite:voice")
                        .provider("voice")
                        .action("system")
                        .data("type", "trigger")
                        .data("intent", command));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void goBack() {
        // Stops the voice dialog first, then closes the view.
        AppModuleDelegate.getVoiceModule().stopDialog();
        dissMissDialog();
    }

    public void dissMissDialog() {
        getView().exitVoiceTip();
    }

    @Override
    public void onDialogState(String state) {
        super.onDialogState(state);
        // Ignores states until the fragment exists and isViewInflate is set.
        if (mTrafficVoiceTipDialogFragment == null || isViewInflate == false) {
            return;
        }
        // Each of the three avatar states is passed to startAnimator unchanged; any other state is
        // ignored.
        switch (state) {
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
            default:
                break;
        }
    }
}
