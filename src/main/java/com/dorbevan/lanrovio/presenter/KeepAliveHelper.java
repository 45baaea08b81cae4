/*
 * Presenter for the Bluetooth setup screen that, while a view is attached, listens for voice
 * events and Bluetooth connection changes and passes them on to a BtSetActivity. onViewAttached
 * registers both listeners, creates a LoopPlayer and schedules a one-time skip prompt one second
 * later, and onViewDetached undoes all of this, so the two must be called in that order.
 * Connection states reach the activity through the shared handler, and a ROM-mismatch error also
 * sets a flag that callers can read. Static helpers post ConnectLastMeebotEvent on the default
 * EventBus to switch keep-alive on or off.
 */
package com.dorbevan.lanrovio.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.LoopPlayer;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.event.ConnectLastMeebotEvent;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.framework.service.audiomode.BluetoothExtService;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class KeepAliveHelper extends BasePresenter<Activity> implements VoiceMessageManager.VoiceListener {
    private LoopPlayer player;
    /**
     * The same reference instance is handed to registerListener and unregisterListener, so detach
     * passes exactly what attach registered.
     */
    private WeakReference<VoiceMessageManager.VoiceListener> voiceListenerRef = new WeakReference<VoiceMessageManager.VoiceListener>(this);
    /**
     * Set once the skip prompt has been handled and not reset anywhere here, so a later reattach
     * of the same helper does not play it again.
     */
    private boolean skipPlayed = false;

    private BluetoothExtService.ConnectionCallback connectionCallback = new BluetoothExtService.ConnectionCallback() {
        @Override
        public int getType() {
            return 0;
        }

        @Override
        public void onConnectionStateChanged(BluetoothDevice device, BluetoothDevice connectedDevice, String state, String message) {
            Logger.i("BtSetPresenter", "connectionState(), state:" + state + ", reason:" + message);

            // Only the error state with reason romnotmatch sets the flag; other states leave it as
            // it is, so it stays true until someone calls setUpgradingErrRom(false).
            if (TextUtils.equals(state, "error")
                    && TextUtils.equals(message, "romnotmatch")) {
                setUpgradingErrRom(true);//连接失败，设置为true
            }

            // Every state, including the ROM-mismatch error, is forwarded to the activity.
            notifyActivityChangeFragment(state, message);
        }

        @Override
        public void onDeviceStateChanged(BluetoothDevice device, boolean newFlag) {

        }
    };

    @Override
    public void onViewAttached() {
        Logger.i("BtSetPresenter", "start()");
        player = new LoopPlayer("BtSetPresenter");
        VoiceMessageManager.getInstance().registerListener(voiceListenerRef);
        GlobalServices.getBluetoothExtService().registerConnectionCallback(connectionCallback);
        // Runs one second after attach and does nothing unless the attached view is a
        // BtSetActivity, which is then the context for the prompt.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getAttachedView() == null || !(getAttachedView() instanceof BtSetActivity))
                    return;

                BtSetActivity activity = (BtSetActivity) getAttachedView();
                if (GlobalFlags.getNewConnectProc() && !skipPlayed) {
                    if (player != null) {
                        player.play(activity, "audio/skip.wav", false);
                    }
                    // Marked as played even when the player is null, so the prompt is attempted at
                    // most once.
                    skipPlayed = true;
                }
            }
        }, 1000);
    }

    @Override
    public void onViewDetached() {
        Logger.i("BtSetPresenter", "end()");
        // Clears the pending skip prompt and any queued fragment changes before the player is
        // nulled, so none of them runs after detach.
        handler.removeCallbacksAndMessages(null);
        VoiceMessageManager.getInstance().unregisterListener(voiceListenerRef);
        GlobalServices.getBluetoothExtService().unregisterConnectionCallback(connectionCallback);
        // The player is created only in onViewAttached, so detach must come after attach.
        player.stop();
        player = null;
    }

    /**
     * 该方法用来通知activity根据当前的蓝牙连接状态来切换显示的fragment
     */
    private void notifyActivityChangeFragment(final String state, final String reason) {
        Logger.i("BtSetPresenter", "activityChangeFragment(), state:" + state);
        // Posted to the handler so changeFragment runs on the handler's thread; the view is read
        // when the runnable runs, since it may have detached in the meantime.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object view = getAttachedView();
                if (view instanceof BtSetActivity) {
                    ((BtSetActivity) view).changeFragment(state, reason);
                }
            }
        });
    }

    private boolean upgradingErrRom = false;

    public void setUpgradingErrRom(boolean upgrading) {
        Logger.i("BtSetPresenter", "setUpgradingErrRom(), upgradingErrRom:" + upgrading);
        upgradingErrRom = upgrading;
    }

    public boolean isUpgradingErrRom() {
        return upgradingErrRom;
    }

    public static void postConnectLastMeebotEvent(boolean execConnectProc) {
        ConnectLastMeebotEvent event = new ConnectLastMeebotEvent(execConnectProc);
        EventBus.getDefault().post(event);
    }

    /**
     * Keep-alive is the automatic reconnect to the last Meebot (MeebotAutoConnectManager): off while
     * a device page connects by hand, on again when the pages close.
     */
    public static void setKeepAlive(boolean keepAlive) {
        // Both keep-alive states go out as the event's execConnectProc flag.
        postConnectLastMeebotEvent(keepAlive);
    }

    /**
     * setEnabled and setAlive are aliases that post the same event as setKeepAlive.
     */
    public static void setEnabled(boolean keepAlive) {
        setKeepAlive(keepAlive);
    }

    public static void setAlive(boolean keepAlive) {
        setKeepAlive(keepAlive);
    }

    @Override
    public void onVoiceStateChanged(boolean audioStateIdle) {

    }

    @Override
    public void onDialogStart(String query) {

    }

    @Override
    public void onInputText(String query) {

    }

    @Override
    public void onRecognized(String query) {

    }

    @Override
    public void onDialogEnd(int type) {

    }

    @Override
    public void onDialogFinish(String query) {
    }

    @Override
    public void onPartialText(String query) {

    }

    @Override
    public void onTextSync(String query) {

    }

    @Override
    public void onDdsInitialized(boolean isSucess) {
        // Unlike connection changes, this is forwarded on the caller's thread without going
        // through the handler; all other voice callbacks are ignored.
        Logger.i("BtSetPresenter", "onDDSInit(), isSucess:" + isSucess);
        Object view = getAttachedView();
        if (view instanceof BtSetActivity) {
            ((BtSetActivity) view).notifyWalkThrough(isSucess);
        }
    }

    @Override
    public void onTtsEnd(String text, int ttsType) {

    }

    @Override
    public void onListWidget(String json) {
    }

    @Override
    public void onReply(String s) {

    }

}
