/*
 * Shows voice-assistant tips and dialog state on the attached view and mirrors the current tip
 * through MirrorManager. Music status updates arrive through a listener registered while a view is
 * attached, and each update is posted to the handler to rebuild the tip list. currentTip starts as
 * the mirror prompt, is replaced by recognized input, and is reset by a Runnable scheduled 500 ms
 * after input ends. Dialog end and new input cancel that pending reset.
 */
package com.dorbevan.lanrovio.presenter;

import android.text.TextUtils;

import com.dorbevan.ailbs.utils.VoiceTipManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.WeakReference;
import java.util.List;

public class VoiceTipPresenter extends VoicePresenter<Contract.ListView2> implements Contract.Presenter {
    /**
     * Last text sent to the mirror; it is resent whenever the mirror tip is shown again.
     */
    private String currentTip;
    /**
     * Stays null until the first onInputEnd; later calls replace it so only the newest reset is
     * pending.
     */
    private Runnable hideTipRunnable;
    private VoiceMessageManager.MusicListener  musicStatusListener = new VoiceMessageManager.MusicListener() {
        @Override
        public void onMusicStatus(final MusicStatus musicStatus) {
            // Tips are built and shown on the handler's thread, not on the thread that delivered
            // the status.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<String> voiceTips = VoiceTipManager
                            .getInstance(StartupTaskRunner.getApplication())
                            .getTips(VoiceTipManager.VoiceTipEnum.MAIN, musicStatus);
                    if (getAttachedView() != null) {
                        getAttachedView().showList(voiceTips);
                    }
                }
            });

        }
    };
    /**
     * The manager gets only a weak reference, so the musicStatusListener field is what keeps the
     * listener alive for as long as this presenter lives.
     */
    private WeakReference<VoiceMessageManager.MusicListener> musicStatusRef = new WeakReference<>(musicStatusListener);

    @Override
    public void onViewAttached() {
        super.onViewAttached();
        VoiceMessageManager.getInstance().registerMusicListener(musicStatusRef);
        // Sets the default mirror prompt as the starting tip for each attach.
        currentTip = StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
    }

    /**
     * Sends a music-status request through the local router; any exception is printed and not
     * rethrown.
     */
    public void requestMusicStatus() {
        try {
            LocalRouter.getInstance(StartupTaskRunner.getApplication()).navigate(StartupTaskRunner.getApplication(), RouterRequestBuilder
                    .getInstance(StartupTaskRunner.getApplication())
                    .getRequest("com.dorbevan.lite")
                    .setPath("music")
                    .setAction("music")
                    .addParam("data", "main")
                    .addParam("type", "music_status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speakTip(String  tip) {
        // Null or empty tips are ignored, and nothing is spoken unless a voice module is
        // registered.
        if (TextUtils.isEmpty(tip)) return;
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().speak(tip);
        }
    }

    @Override
    public void onDialogJump(String s) {
        super.onDialogJump(s);
        // After the base handling, only these three states reach the view; any other string does
        // nothing more here.
        switch (s) {
            case "avatar.speaking" :
                Logger.d("MainVoiceTipPresenter","is speaking");
                getAttachedView().showMessage("avatar.speaking");
                break;
            case "avatar.understanding":
                Logger.d("MainVoiceTipPresenter","is understanding");
                getAttachedView().showMessage("avatar.understanding");
                break;
            case "avatar.listening":
                Logger.d("MainVoiceTipPresenter","is listening");
                getAttachedView().showMessage("avatar.listening");
                break;
        }
    }

    @Override
    public void onDialogEnded(int reason) {
        // Cancels a pending reset so it cannot overwrite the view after the dialog has ended.
        handler.removeCallbacks(hideTipRunnable);
        getAttachedView().showError(-1);
        Logger.d("MainVoiceTipPresenter","onDialogEnd reason:"+reason);
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    @Override
    public void showText(String content) {
        super.showText(content);
    }

    @Override
    public void onInput(String content) {
        // Input equal to "dialog" is ignored.
        if (TextUtils.equals("dialog",content)) return;
        getAttachedView().showError(-1);
        handler.removeCallbacks(hideTipRunnable);
        Logger.d("MainVoiceTipPresenter","onDialogJump ...");
    }

    @Override
    public void showMirrorVoiceTip(boolean showStatus) {
        super.showMirrorVoiceTip(showStatus);
        MirrorManager.getInstance().sendShowMirrorTip(showStatus);
        // When the tip is shown, currentTip is sent as both arguments so the mirror shows the
        // latest text.
        if (showStatus) {
            MirrorManager.getInstance().sendVoiceASR(currentTip, currentTip);
        }
    }

    @Override
    public void showInputText(String content) {
        super.showInputText(content);
        // Stored so a later showMirrorVoiceTip(true) repeats this input.
        currentTip = content;
        MirrorManager.getInstance().sendVoiceASR(content, content);
    }

    @Override
    public void showOutputText(String content) {
        super.showOutputText(content);
    }

    @Override
    public void onInputEnd(String s) {
        super.onInputEnd(s);
        // Removing the previous Runnable means only the last input end triggers a reset.
        if (hideTipRunnable != null) handler.removeCallbacks(hideTipRunnable);

        hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                if (getAttachedView() != null) {
                    getAttachedView().setInputText(StartupTaskRunner.getApplication().getResources().getString(R.string.voice_tip_prompt));
                }
                MirrorManager.getInstance().sendVoiceTip(StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt));
                currentTip = StartupTaskRunner.getApplication().getResources().getString(R.string.voice_mirror_tip_prompt);
            }
        };
        // The reset runs 500 ms later, restoring the view's input prompt and the mirror tip.
        handler.postDelayed(hideTipRunnable, 500);

    }

    /**
     * Only stops all speech through VoiceService; it shows nothing itself.
     */
    public void showMirrorTip() {
        VoiceService.getInstance().stopAllSpeech();
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
        // Unregisters the same WeakReference object that was registered on attach.
        VoiceMessageManager.getInstance().unregisterMusicListener(musicStatusRef);
    }
}
