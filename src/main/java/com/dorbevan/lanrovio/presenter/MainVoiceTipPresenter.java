/*
 * Drives the main voice-tip page. start registers a music listener that loads MAIN tips for each
 * music status and passes them to the view on mHandler. Dialog states pick avatar animators, and
 * dialog end or jump finishes the page with status -1 and cancels any pending end-of-speech reset.
 * mLastShowTip holds the text last sent to the mirror as ASR, and onShowMirrorTip sends it again.
 * end unregisters the music listener.
 */
package com.dorbevan.lanrovio.presenter;

import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.presenter.MainVoiceTipContract.IMainVoiceTipPresenter;
import com.dorbevan.lanrovio.presenter.MainVoiceTipContract.IMainVoiceTipView;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainVoiceTipPresenter extends AIVoiceBasePresenter<IMainVoiceTipView> implements IMainVoiceTipPresenter {

    private static final String TAG = "MainVoiceTipPresenter";

    /**
     * Posts to mHandler so the tips are fetched and the view is updated on the handler's thread;
     * the view is null-checked when the runnable runs.
     */
    private VoiceMessageManager.MusicListener voiceMessageListener = musicStatus -> mHandler.post(() -> {
        List<String> list = VoiceTipManager.getInstance(MainApplicationLogic.getApplication()).getTips(VoiceTipManager.VoiceTipEnum.MAIN, musicStatus);
        if (getView() != null) {
            getView().updateVoiceTipData(list);
        }
    });

    /**
     * The field voiceMessageListener keeps the lambda strongly reachable for the presenter's
     * lifetime, and this same reference object is used for both register and unregister.
     */
    private WeakReference<VoiceMessageManager.MusicListener> messageListenerWeakReference = new WeakReference<>(voiceMessageListener);

    /**
     * Pending reset scheduled by onInputEndOfSpeech; it is null until the first end of speech.
     */
    private Runnable mEndOfSpeechRunn;

    /**
     * Starts as the mirror prompt in start, is replaced by each onInput, and returns to the prompt
     * 500 ms after end of speech.
     */
    private String mLastShowTip;

    @Override
    public void start() {
        super.start();
        VoiceMessageManager.getInst().registerMusicListener(messageListenerWeakReference);
        mLastShowTip = MainApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
    }

    @Override
    public void showVoiceTip() {
        // Asks the music provider for the music status with data "main"; any exception is printed
        // and swallowed, so the caller never sees a failure.
        try {
            LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                    .domain("com.dorbevan.lite")
                    .provider("music").action("music")
                    .data("data", "main")
                    .data("type", "music_status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void triggerCommand(final String command) {
        // Null or empty commands send nothing; otherwise the command is routed to the voice
        // provider as an "intent" with type "trigger".
        if (!TextUtils.isEmpty(command)) {
            try {
                LocalRouter.getInstance(MainApplicationLogic.getApplication()).rxRoute(MainApplicationLogic.getApplication(), RouterRequestUtil.obtain(MainApplicationLogic.getApplication())
                        .domain("com.dorbevan.lite:voice")
                        .provider("voice").action("system")
                        .data("type", "trigger")
                        .data("intent", command));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDialogState(String status) {
        super.onDialogState(status);
        // Only these three avatar states start an animator, and each passes the status string
        // unchanged as the animator name; any other status is ignored.
        switch (status) {
            case "avatar.speaking":
                AILog.d(TAG, "is speaking");
                getView().startAnimator("avatar.speaking");
                break;
            case "avatar.listening":
                AILog.d(TAG, "is listening");
                getView().startAnimator("avatar.listening");
                break;
            case "avatar.understanding":
                AILog.d(TAG, "is understanding");
                getView().startAnimator("avatar.understanding");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogStart(String eventType) {
        super.onDialogStart(eventType);
    }

    @Override
    public void onDialogEnd(int dialogErrorCode) {
        // Cancels the pending prompt reset so it does not run after the page is finished.
        mHandler.removeCallbacks(mEndOfSpeechRunn);
        getView().finishPage(-1);
        AILog.d(TAG, "onDialogEnd reason:" + dialogErrorCode);
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    @Override
    public void onDialogJump(String url) {
        getView().finishPage(-1);
        mHandler.removeCallbacks(mEndOfSpeechRunn);
        AILog.d(TAG, "onDialogJump ...");
    }

    @Override
    public void onShowMirrorTip(boolean show) {
        super.onShowMirrorTip(show);
        MirrorManager.getInstance().sendShowMirrorTip(show);
        // Only when showing, the last shown text is sent again as both arguments of sendVoiceASR.
        if (show) {
            MirrorManager.getInstance().sendVoiceASR(mLastShowTip, mLastShowTip);
        }
    }

    @Override
    public void onInput(String content) {
        super.onInput(content);
        // Remembered so onShowMirrorTip can send it to the mirror again later.
        mLastShowTip = content;
        MirrorManager.getInstance().sendVoiceASR(content, content);
    }

    @Override
    public void onOutput(String content) {
        super.onOutput(content);
    }

    @Override
    public void onInputEndOfSpeech(String text) {
        super.onInputEndOfSpeech(text);
        // Debounces repeated calls: for example, calls at 0 ms and 300 ms leave only one reset, at
        // 800 ms.
        if (mEndOfSpeechRunn != null) {
            mHandler.removeCallbacks(mEndOfSpeechRunn);
        }
        mEndOfSpeechRunn = new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    // The view gets voice_tip_prompt while the mirror and mLastShowTip get
                    // voice_mirror_tip_prompt, which is a different resource.
                    getView().setInputText(MainApplicationLogic.getApplication().getResources().getString(R.string.voice_tip_prompt));
                }
                MirrorManager.getInstance().sendVoiceTip(MainApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                mLastShowTip = MainApplicationLogic.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
            }
        };
        mHandler.postDelayed(mEndOfSpeechRunn, 500);
    }

    @Override
    public void goBack() {
        // Only stops the voice dialog; this method does not call finishPage itself.
        AppModuleDelegate.getVoiceModule().stopDialog();
    }

    @Override
    public void end() {
        super.end();
        // Uses the same WeakReference object that start registered.
        VoiceMessageManager.getInst().unregisterMusicListener(messageListenerWeakReference);
    }

}
