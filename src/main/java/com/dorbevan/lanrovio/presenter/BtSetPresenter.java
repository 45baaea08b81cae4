/*
 * Bridges a Bluetooth setup Activity to the Bluetooth service and the voice engine. start
 * registers a voice listener and a Bluetooth callback, and end unregisters them, so start must run
 * before end, which stops and clears the LoopPlayer that start creates. Connection-state callbacks
 * are handed to mHandler and then to the Activity's changeFragment. One second after start, a
 * welcome clip plays at most once per presenter, and only if the walkthrough preference asks for
 * it.
 */
package com.dorbevan.lanrovio.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicore.bluetooth.IBluetoothCallback;
import com.dorbevan.aicore.bluetooth.LoopPlayer;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.event.ConnectLastMeebotEvent;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceMessageManager.VoiceMessageListener;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.module.AppModuleDelegate;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class BtSetPresenter extends AIBasePresenter<Activity> implements VoiceMessageListener {

    private static final String TAG = "BtSetPresenter";

    private static final String TIPS_AUDIO = "audio/welcome.wav";

    /**
     * The same WeakReference instance is passed to registerListener in start and to
     * unregisterListener in end.
     */
    private WeakReference<VoiceMessageListener> mListener = new WeakReference<VoiceMessageListener>(this);
    private LoopPlayer mLoopPlayer;
    /**
     * Never reset to false, so a second start on the same presenter does not replay the clip.
     */
    private boolean mWalkthroughTipPlayed = false;

    /**
     * As an AIDL Stub its methods run on a binder thread, which is why connectionState hands its
     * work to mHandler.
     */
    private IBluetoothCallback mIBluetoothCallback = new IBluetoothCallback.Stub() {

        @Override
        public void devFound(BluetoothDevice dev, boolean newFound) throws RemoteException {
        }

        @Override
        public void connectionState(BluetoothDevice edrDev, BluetoothDevice bleDev, String state,
                String reason) throws RemoteException {
            AILog.d(TAG, "connectionState(), state:" + state);
            activityChangeFragment(state, reason);
        }

    };

    @Override
    public void start() {
        AILog.d(TAG, "start()");
        mLoopPlayer = new LoopPlayer(TAG);
        VoiceMessageManager.getInst().registerListener(mListener);
        GlobalService.getBluetoothExtService().registerCallback(mIBluetoothCallback);

        // The check runs one second later and reads getView again, because the view may be gone or
        // may not be a BtSetActivity by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null && getView() instanceof BtSetActivity) {
                    BtSetActivity activity = (BtSetActivity) getView();
                    boolean shouldShowWalkthrough = BasePrefProvider.shouldShowWalkthrough(activity);
                    if (shouldShowWalkthrough && !mWalkthroughTipPlayed) {
                        if (mLoopPlayer != null) mLoopPlayer.start(activity, TIPS_AUDIO, false);
                        // Set even when mLoopPlayer is null, so the tip is not retried on a later
                        // run.
                        mWalkthroughTipPlayed = true;
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void end() {
        AILog.d(TAG, "end()");
        // Clearing pending runnables first keeps the delayed walkthrough check from running after
        // mLoopPlayer is nulled below.
        mHandler.removeCallbacksAndMessages(null);
        VoiceMessageManager.getInst().unregisterListener(mListener);
        GlobalService.getBluetoothExtService().unRegisterCallback(mIBluetoothCallback);
        mLoopPlayer.stop();
        mLoopPlayer = null;
    }

    /**
     * Runs changeFragment on mHandler's thread and reads the view when the runnable runs, so a
     * view detached in the meantime is skipped.
     */
    private void activityChangeFragment(final String state, final String reason) {
        AILog.d(TAG, "activityChangeFragment(), state:" + state);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BtSetActivity activity = (BtSetActivity) getView();
                if (activity != null) {
                    activity.changeFragment(state, reason);
                }
            }
        });
    }

    /**
     * Static: it only posts a ConnectLastMeebotEvent on the default EventBus and touches no
     * presenter state.
     */
    public static void ifConnectLastMeebot(boolean execConnectProc) {
        EventBus.getDefault().post(new ConnectLastMeebotEvent(execConnectProc));
    }

    @Override
    public void onDDSInit(boolean isSucess) {
        AILog.d(TAG, "onDDSInit(), isSucess:" + isSucess);
        final BtSetActivity activity = (BtSetActivity) getView();
        // Wakeup is disabled 500 ms later, so activity.onDDSInit below runs before this runnable
        // does.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppModuleDelegate.getVoiceModule().enableWakeup(false);
            }
        }, 500);
        activity.onDDSInit(isSucess);
    }

    /**
     * The remaining voice callbacks are deliberately no-ops on this screen.
     */
    @Override
    public void onDialogState(String state) {
    }

    @Override
    public void onDialogStart(String reason) {
    }

    @Override
    public void onDialogEnd(int reason) {
    }

    @Override
    public void onInput(String text) {
    }

    @Override
    public void onOutput(String text) {
    }

    @Override
    public void onListWidget(String data) {
    }

    @Override
    public void onBeginSpeak(String data) {
    }

    @Override
    public void onEndSpeak(String data) {
    }

    @Override
    public void onDialogJump(String data) {
    }

    @Override
    public void onCommonExit(boolean isExit) {
    }
}
