/*
 * Shows voice and other overlays in a transparent, undimmed activity whose own MusicPresenter
 * drives a NodeFrameViewContainer stack. It closes when the voice dialog ends, when a VoiceEvent
 * carries voice set to true, or on Back. While resumed it registers a weakly referenced voice
 * listener and enables wake-up, and it shows or hides the mirror tip. For pending navigation
 * popups it also unpauses the mirror, and pauses it again once the app is no longer resumed.
 */
package com.dorbevan.lanrovio.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.VoiceEvent;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.stackview.NodeFrameView;
import com.dorbevan.lanrovio.stackview.NodeFrameViewContainer;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.popmsg.bean.PopupMessage;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 用于显示语音等悬浮窗
 */
public class MusicDialogActivity extends AIBaseActivity {

    private static final String TAG = "MusicDialogActivity";

    private NodeFrameViewContainer frameContainer;
    private MusicPresenter presenter;
    /**
     * Held in a field because the manager receives only the weak reference below; the field keeps
     * the listener alive while the activity lives.
     */
    private DefaultVoiceListener dialogListener = new DefaultVoiceListener() {

        @Override
        public void onDialogEnd(int reason) {
            finish();
            Logger.log(TAG, "onDialogEnd reason:" + reason);
        }

        @Override
        public void onVoiceStateChanged(boolean enable) {
            // Any voice state change, on or off, stops all speech.
            VoiceService.getInstance().stopAllSpeech();
        }

        @Override
        public void onDialogStart(String reason) {
        }
    };
    private WeakReference<VoiceMessageManager.VoiceListener> dialogListenerRef = new WeakReference<VoiceMessageManager.VoiceListener>(dialogListener);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floatview_music);

        getWindow().setDimAmount(0.0f);

        frameContainer = (NodeFrameViewContainer) findViewById(R.id.float_container_view);

        // This presenter, built here and bound to the frame container, is the one the lifecycle
        // methods use. The instance returned from createPresenter is a separate object.
        presenter = new MusicPresenter();
        presenter.attachView(this);
        presenter.setContainer(frameContainer);

        setupFloatView();

        EventBus.getDefault().register(this);

        Logger.log(TAG, "onCreate...");
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MusicPresenter();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(TAG, "onNewIntent");
    }

    private void setupFloatView() {
        // The status-bar height becomes the container's top margin, so the overlay starts just
        // below the status bar.
        int statusBarHeight = skin.support.utils.StatusBarUtils.getStatusBarHeight(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = statusBarHeight;
        frameContainer.setLayoutParams(layoutParams);

        String resolveThemeName = BasePrefProvider.resolveThemeName(getContext());
        // Light status-bar icons are used unless the resolved theme name is "theme_night",
        // compared case-insensitively.
        boolean isLight = !"theme_night".equalsIgnoreCase(resolveThemeName);
        skin.support.utils.StatusBarUtils.with(this).setLightStatusBar(isLight).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VoiceMessageManager.getInstance().registerListener(dialogListenerRef);
        presenter.setWakeupEnabled(true);
        // The mirror is unpaused only when the pending popup is the navigation type; the mirror
        // tip is shown in every case.
        if (PopupMessage.TYPE_NAVIGATION.equalsIgnoreCase(MusicModule.getPendingPopupName())) {
            MirrorManager.getInstance().setPause(false);
        }
        MirrorManager.getInstance().sendShowMirrorTip(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!StorageConfig.debugMode) {
            VoiceMessageManager.getInstance().unregisterListener(dialogListenerRef);
            presenter.setWakeupEnabled(false);
        }
        // The mirror is paused only if the app as a whole is no longer resumed and a navigation
        // popup is pending; the mirror tip is hidden in every case.
        if (!AppLifecycleTracker.isAppResumed() && PopupMessage.TYPE_NAVIGATION.equalsIgnoreCase(MusicModule.getPendingPopupName())) {
            MirrorManager.getInstance().setPause(true);
        }
        MirrorManager.getInstance().sendShowMirrorTip(false);

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation whenever the overlay closes.
        overridePendingTransition(0, 0);
    }

    public void onEventMainThread(VoiceEvent event) {
        Logger.log(TAG, "onEventMainThread(), ExitActivityEvent exit:" + event.voice);
        // Only a true voice flag closes the overlay; a false flag is just logged.
        if (event.voice) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoiceMessageManager.getInstance().unregisterListener(dialogListenerRef);
        presenter.detachView();
        // Dismisses the pending popup and closes the mirror voice tip, so both end with the
        // activity.
        MusicModule.dismissPopup();
        MirrorManager.getInstance().sendCloseVoiceTip();
        EventBus.getDefault().unregister(this);

        Logger.log(TAG, "onDestroy() called");
    }

    @Override
    public boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        // The top frame view gets the key first; if it consumes the key, true is returned and
        // nothing else runs.
        if (frameContainer != null) {
            NodeFrameView topFrameView = frameContainer.getTopFrameView();
            if (topFrameView != null && topFrameView.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // Back stops all speech and closes the overlay, yet false is still returned, just as for
        // keys that were not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VoiceService.getInstance().stopAllSpeech();
            goBack();
        }
        Logger.log(TAG, "onCustomKeyDown keyCode:" + keyCode);
        return false;
    }

    private void goBack() {
        finish();
        Logger.log(TAG, "goBack ...");
    }

}
