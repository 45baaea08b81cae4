/*
 * Keeps the app's audio mode and a connected Bluetooth device's audio mode in step, using a
 * BluetoothExtService that is held only weakly. A "connected" state fed to switcherFeedState
 * starts a passive sync: a ROM check runs, then the device mode is queried through
 * passiveQueryCallback, with at most three queries. switchAudioMode starts an active switch:
 * activeQueryCallback compares the device mode with targetMode, then reconnects or tells the
 * device to switch. Shared flags guard both paths: audioModeSyncing has a 30 s timeout, and
 * rebootPending has a 15 s timeout. Results go to SwitcherListener and to a one-shot
 * AudioModeListener.
 */
package com.dorbevan.framework.service.audiomode;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.ICommRespCallback;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.device.DeviceUtils;

import java.lang.ref.WeakReference;

public class AudioModeSwitcher {

    private static final String DEV_ST_CONNECTED = "connected";
    private static final String DEV_ST_CONNECTFAIL = "connectfail";
    private static final String DEV_ST_DISCONNECTED = "disconnected";
    private static final String DEV_ST_ERROR = "error";
    /**
     * Response value the device query callbacks treat as a query timeout; the passive path retries
     * on it and the active path reports state 3.
     */
    private static final int AUDIO_MODEQRY_TIMEOUT = -100;
    /**
     * Value queryClassicBtState returns when a classic (EDR) link is up.
     */
    private static final int ST_REASON_ERR_EDR_CONNECTED = 1;

    /**
     * destroy sets this to null, so nothing that reaches getManager may run after destroy.
     */
    private WeakReference<BluetoothExtService> managerRef;
    private SwitcherListener listener;
    private Handler handler = null;
    /**
     * True from startSyncAudioMode until stopSyncAudioMode; audioModeSyningCallback drops every
     * event while it is false.
     */
    private boolean audioModeSyncing = false;
    private RomVersionChecker romChecker;
    private Context context;
    /**
     * One-shot listener for an active switch; switchAudioModeCallback delivers to it once and then
     * clears it.
     */
    private BluetoothExtService.AudioModeListener switchCallback;

    /**
     * A single instance, so handler.removeCallbacks can cancel the pending timeout.
     */
    private SwitchModeTimeoutTask switchTimeoutTask = new SwitchModeTimeoutTask();

    /**
     * Set when the device is told to switch to mode 0; while true, "connected" feeds are ignored,
     * until the flag is cleared by a disconnect during sync or by the 15 s timeout.
     */
    private boolean rebootPending = false;
    private RebootPendingTimeoutTask rebootTimeoutTask = new RebootPendingTimeoutTask();

    public interface SwitcherListener {
        /**
         * notifyStateCallback passes the state string in localName and the info string in
         * remoteName.
         */
        void onStateChanged(BluetoothDevice localDev, BluetoothDevice remoteDev,
                            String localName, String remoteName);

        /**
         * Receives true only when switchAudioModeCallback gets state 2.
         */
        void onModeSwitchResult(boolean connectSucceed);

        void onRebootPending();
    }
    /**
     * Compares the device-reported mode with the app mode. A timeout retries. A match finishes a
     * passive sync only if a connected feed stored deviceStatus and the real mode check passes. A
     * mismatch with app 0 and device 1 sets a pending reboot and asks the device for mode 0. Any
     * other mismatch, such as app 1 with device 0, asks the device for mode 1 and queries again.
     */
    ICommRespCallback.Stub passiveQueryCallback = new ICommRespCallback.Stub() {

        @Override
        public void onResponse(int respValue) {
            int appMode = getManager().queryAppAudioMode();
            Logger.info(TAG, "passiveQueryModeCallback respValue:" + respValue + ", appAudioMode:" + appMode);
            if (AUDIO_MODEQRY_TIMEOUT == respValue) {
                Logger.info(TAG, "passiveQueryModeCallback AUDIO_MODEQRY_TIMEOUT");
                retryQueryMeebotAudioMode();
            } else if (appMode == respValue) {
                // connectedAndMatched reads deviceStatus, so it must be non-null; it is set only
                // by a "connected" feed.
                if (deviceStatus != null && isAudioModeSyning()) {
                    if (getManager().checkAudioModeMatched(appMode)) {
                        connectedAndMatched(respValue);
                    } else {
                        Logger.warn(TAG, "passiveQueryModeCallback checkRealAudioModeMatched false!");
                        audioModeSyningCallback(null, null, DEV_ST_CONNECTFAIL, "failed");
                    }
                    // Cleared so that a later matching response does not report the connection
                    // again.
                    deviceStatus = null;
                } else {
                    Logger.verbose(TAG, "passiveQueryModeCallback do nothing");
                }
            } else {
                if (appMode == 0 && 1 == respValue) {
                    targetMode = 0;
                    setRebootPending(true);
                    getManager().switchAudioMode(0, (ICommRespCallback) null);
                } else {
                    getManager().switchAudioMode(1, (ICommRespCallback) null);
                    retryQueryMeebotAudioMode();
                }
            }
        }
    };
    
    private int retryCount = 0;
    private static final String TAG = "AudioModeSwitcher";
    /**
     * A matchCode of 0 sends the first mode query; retryCount was just reset by switcherFeedState.
     * Any other code stops the sync and reports "error".
     */
    private RomVersionChecker.RomCheckCallback romVersionListener = new RomVersionChecker.RomCheckCallback() {
        @Override
        public void onResult(int matchCode) {
            Logger.info(TAG, "romVersionSupport(), matchCode:" + matchCode);
            if (matchCode == 0) {
                Logger.debug(TAG, "romVersionSupport(), success");
                retryQueryMeebotAudioMode();
            } else if (matchCode == 2) {
                stopSyncAudioMode();
                notifyStateCallback(null, null, DEV_ST_ERROR, "");
            } else {
                stopSyncAudioMode();
                notifyStateCallback(null, null, DEV_ST_ERROR, "");
            }
        }

        @Override
        public void onQueryFailed() {
            Logger.info(TAG, "ifNeedUpgradeRom(), romVersionSupport true");
            notifyStateCallback(null, null, DEV_ST_CONNECTFAIL, "failed");
        }
    };
    private ConnectionInfo deviceStatus = null;
    private int targetMode = 0;

    /**
     * Fires 30 s after startSyncAudioMode unless stopSyncAudioMode removed it; it reports
     * connectfail, which ends the sync through audioModeSyningCallback.
     */
    private class SwitchModeTimeoutTask implements Runnable {
        @Override
        public void run() {
            Logger.verbose(TAG, "SwitchModeTimeoutTask fire!");
            audioModeSyningCallback(null, null, DEV_ST_CONNECTFAIL, "failed");
        }
    }
    /**
     * Clears a stale pending reboot so that "connected" feeds are accepted again.
     */
    private class RebootPendingTimeoutTask implements Runnable {
        @Override
        public void run() {
            if (isRebootPending()) {
                Logger.warn(TAG, "RebootPendingTimeoutTask fire!");
                setRebootPending(false);
            }
        }
    }

    public AudioModeSwitcher (BluetoothExtService manager, Context ctx) {
        managerRef = new WeakReference<BluetoothExtService>(manager);
        // Tied to the main looper, so both timeouts and the delayed reconnect run on the main
        // thread.
        handler = new Handler(Looper.getMainLooper());
        context = ctx;
        romChecker = new RomVersionChecker(manager, ctx);
    }

    private BluetoothExtService getManager() {
        return managerRef.get();
    }

    /**
     * Returns false when no last device is known; the active path turns false into failure state
     * 3.
     */
    private boolean connectLastDevice(int mode) {
        Logger.info(TAG, "_connectLastDev(), mode:" + mode);
        BluetoothDevice lastDev = getManager().getLastConnectDev();
        if (lastDev != null) {
            getManager().connectDevice(lastDev, mode);
            return true;
        }
        Logger.warn(TAG, "_connectLastDev(), no connected meebot");
        return false;
    }

    private void startSyncAudioMode() {
        Logger.info(TAG, "startSyncAudioMode()");
        audioModeSyncing = true;
        // Removing before posting keeps at most one timeout queued, and each call restarts the 30
        // s window.
        handler.removeCallbacks(switchTimeoutTask);
        handler.postDelayed(switchTimeoutTask, 30 * 1000);
    }

    private void stopSyncAudioMode() {
        Logger.info(TAG, "stopSyncAudioMode()");
        audioModeSyncing = false;
        handler.removeCallbacks(switchTimeoutTask);
    }
    
    private boolean isRebootPending() {
        Logger.debug(TAG, "isRebootPending(), mRebootPending:" + rebootPending);
        return rebootPending;
    }

    /**
     * When pending, the listener hears onRebootPending first, and then the 15 s timeout is posted;
     * clearing the flag also cancels that timeout.
     */
    private void setRebootPending(boolean pending) {
        Logger.debug(TAG, "setRebootPending(), pending:" + pending);
        if (pending) {
            if (listener != null) {
                listener.onRebootPending();
            }
            rebootPending = true;
            handler.postDelayed(rebootTimeoutTask, 15 * 1000);
        } else {
            rebootPending = false;
            handler.removeCallbacks(rebootTimeoutTask);
        }
    }

    public void setListener(SwitcherListener listener) {
        this.listener = listener;
    }

    /**
     * A "connected" state starts a passive sync and resets retryCount, unless a reboot is pending.
     * During a sync, a disconnect or connectfail is treated as the device restarting. The pending
     * flag is cleared, and after 2 s the last device is reconnected in targetMode and the manager
     * is started. Other states go to audioModeSyningCallback, which ignores them when no sync
     * runs.
     */
    public void switcherFeedState(final ConnectionInfo stat) {
        String localName = stat.getLocalName();
        Logger.debug(TAG, "switcherFeedState(), state:" + localName);
        if (TextUtils.equals(localName, DEV_ST_CONNECTED)) {
            if (isRebootPending()) {
                return;
            }

            retryCount = 0;
            Logger.debug(TAG, "switcherFeedState(), DEV_ST_CONNECTED startSyncAudioMode");
            deviceStatus = stat;
            startSyncAudioMode();
            romChecker.startCheck(romVersionListener);
        } else {
            deviceStatus = null;
            Logger.debug(TAG, "switcherFeedState(), intercept state:" + localName);
            if (isAudioModeSyning() &&
                    (TextUtils.equals(localName, DEV_ST_DISCONNECTED) || TextUtils.equals(localName, DEV_ST_CONNECTFAIL))) {
                Logger.verbose(TAG, "switcherFeedState(), receive:" +
                        localName + " mRebootPending is true");
                
                setRebootPending(false);
                if (handler != null) {
                    handler.postDelayed(() -> {
                        Logger.verbose(TAG, "switcherFeedState(), delay run");
                        connectLastDevice(targetMode);
                        getManager().start();
                    }, 2000);
                }
            } else {
                audioModeSyningCallback(stat.getLocalDevice(), stat.getRemoteDevice(),
                        stat.getLocalName(), stat.getRemoteName());
            }
        }
    }
    
    public boolean isAudioModeSyning() {
        Logger.info(TAG, "isAudioModeSyning(), mAudioModeSyning:" + audioModeSyncing);
        return audioModeSyncing;
    }

    /**
     * Stores the one-shot callback, arms the 30 s timeout, records the target, and lets
     * activeQueryCallback decide the next step.
     */
    public void switchAudioMode(int mode, BluetoothExtService.AudioModeListener listener) {
        Logger.info(TAG, "switchAudioModeExt(), targetMode:" + mode);
        this.switchCallback = listener;
        startSyncAudioMode();
        targetMode = mode;
        getManager().queryMeebotAudioMode(activeQueryCallback);
    }

    /**
     * Releases the ROM checker, the listener and the manager reference; switchCallback and any
     * handler tasks still posted are left as they are.
     */
    public void destroy() {
        Logger.info(TAG, "destroy()");
        if (romChecker != null) {
            romChecker.destroy();
            romChecker = null;
        }

        this.listener = null;
        managerRef = null;
    }

    /**
     * Reports the stored connected state, which ends the sync, and then updates the preferences.
     * For mode 0 it asks whether a classic link is up. If the linked device passes isMeebotDevice,
     * all links are disconnected; any other non-null device yields an "error"/"edrconnected"
     * report.
     */
    private void connectedAndMatched(int modeConfiged) {
        Logger.info(TAG, "_connectedAndMatched(), connected @@@ mode:" + modeConfiged);
        audioModeSyningCallback(deviceStatus.getLocalDevice(), deviceStatus.getRemoteDevice(),
                deviceStatus.getLocalName(), deviceStatus.getRemoteName());
        checkOldVersionUpgrade();


        if (modeConfiged == 0) {
            getManager().queryClassicBtState(new ICommRespCallback.Stub() {

                @Override
                public void onResponse(int respValue) {
                    Logger.info(TAG, "queryClassicBtState(), respValue:" + respValue);
                    if (respValue == ST_REASON_ERR_EDR_CONNECTED) {
                        BluetoothDevice dev = getManager().queryConnectedEdr();
                        if (DeviceUtils.isMeebotDevice(dev)) {
                            Logger.warn(TAG, "_connectedAndMatched(), queryClassicBtState, ST_REASON_ERR_EDR_CONNECTED and disConnectEdr");
                            getManager().disconnectAll();
                        } else if (dev != null) {
                            Logger.warn(TAG, "_connectedAndMatched(), queryClassicBtState, ST_REASON_ERR_EDR_CONNECTED! need reboot");
                            notifyStateCallback(null, null, DEV_ST_ERROR, "edrconnected");
                        }
                    }
                }
            });
        }
        
    }

    /**
     * When the stored audio mode config is the literal string "null" and a MAC is stored, the
     * config is rewritten for that MAC.
     */
    private void checkOldVersionUpgrade() {
        String cfg = BasePrefProvider.getCfgAudioMode(context);
        String lastMac = BasePrefProvider.getBtDeviceMacAddress(context);
        
        if (TextUtils.equals(cfg, "null") && !TextUtils.isEmpty(lastMac)) {
            Logger.debug(TAG, "_checkOldVersionUpgrade(), set CFG_AUDIO_MODE_FM");
            BasePrefProvider.saveBtAudioConfig(context, lastMac, "");
        }
    }

    /**
     * retryCount grows after every call, including the failing one. Starting from 0, queries go
     * out at counts 0, 1 and 2, and the fourth call, at count 3, reports connectfail.
     */
    private void retryQueryMeebotAudioMode() {
        if (retryCount < 3) {
            getManager().queryMeebotAudioMode(passiveQueryCallback);
        } else {
            Logger.warn(TAG, "retryQueryMeebotAudioMode(), retry failed, disConnectDev!!!");
            audioModeSyningCallback(null, null, DEV_ST_CONNECTFAIL, "failed");
        }
        retryCount++;
    }

    private void notifyStateCallback(BluetoothDevice localDev, BluetoothDevice remoteDev, String devStat, String connectInfo) {
        if (listener != null) {
            listener.onStateChanged(localDev, remoteDev, devStat, connectInfo);
        }
    }

    /**
     * Acts only during a sync. Connected, connectfail and disconnected end the sync; other states
     * such as "error" are reported but leave it running. The same state then goes to the
     * active-switch handling.
     */
    private void audioModeSyningCallback(BluetoothDevice localDev, BluetoothDevice remoteDev, String devStat, String connectInfo) {
        if (isAudioModeSyning()) {
            Logger.debug(TAG, "audioModeSyningCallback(), [isAudioModeSyning], state:" + devStat);
            notifyStateCallback(localDev, remoteDev, devStat, connectInfo);

            if (TextUtils.equals(devStat, DEV_ST_CONNECTED) || TextUtils.equals(devStat, DEV_ST_CONNECTFAIL)
                    || TextUtils.equals(devStat, DEV_ST_DISCONNECTED)) {
                stopSyncAudioMode();
            }

            activeSwitchAudioModeCallback(devStat);
        } else {
            Logger.verbose(TAG, "audioModeSyningCallback(), mAudioModeSyning is false");
        }
    }

    /**
     * Timeout gives state 3. A device already at targetMode gives 0 if the app matches; otherwise
     * it reconnects in targetMode. A device mismatch with target 0 sets a pending reboot and asks
     * the device for mode 0. For any other target, the device flag is set and the last device is
     * reconnected, for example target 1 with device 0. A failed reconnect gives 3.
     */
    ICommRespCallback.Stub activeQueryCallback = new ICommRespCallback.Stub() {

        @Override
        public void onResponse(int respValue) {
            Logger.info(TAG, "activeQueryModeCallback, queryAudioMode respValue:" + respValue);
            int appMode = getManager().queryAppAudioMode();
            
            if (AUDIO_MODEQRY_TIMEOUT == respValue) {
                switchAudioModeCallback(3, appMode);
            } else if (respValue == targetMode) {
                if (appMode == targetMode) {
                    switchAudioModeCallback(0, appMode);
                } else {
                    Logger.warn(TAG, "activeQueryModeCallback, app should change mode, but meebot mode is targetMode");
                    if (!connectLastDevice(targetMode)) {
                      switchAudioModeCallback(3, appMode);
                    }
                }
            } else if (targetMode == 0) {
                targetMode = 0;
                setRebootPending(true);
                getManager().switchAudioMode(targetMode, (ICommRespCallback) null);
            } else {
                getManager().setDeviceFlag(true);
                if (!connectLastDevice(targetMode)) {
                    switchAudioModeCallback(3, appMode);
                }
            }
        }
    };

    /**
     * Runs only for an active switch, when switchCallback is set; it maps each ending state to its
     * result handler.
     */
    private void activeSwitchAudioModeCallback(String state) {
        if (switchCallback == null) {
            return;
        }
        Logger.info(TAG, "activeSwitchAudioModeCallback(), state:" + state);
        if (TextUtils.equals(state, DEV_ST_CONNECTED)) {
            stopSyncAudioMode();
            afterSwitchModeConnected();
        } else if (TextUtils.equals(state, DEV_ST_CONNECTFAIL)) {
            stopSyncAudioMode();
            afterSwitchModeFailed();
        } else if (TextUtils.equals(state, DEV_ST_DISCONNECTED)) {
            stopSyncAudioMode();
            afterSwitchModeDisconnected();
        }
    }

    /**
     * The app mode must equal targetMode, or else state 3. Mode 1 also tells the device to use
     * mode 1 before reporting 2; mode 0 reports 2 directly, and any other mode gives 3.
     */
    private void afterSwitchModeConnected() {
        int appAudioMode = getManager().queryAppAudioMode();
        Logger.info(TAG, "afterSwichModeConnected(), appAudioMode:" + appAudioMode);
        
        if (appAudioMode != targetMode) {
            Logger.warn(TAG, "afterSwichModeConnected(), appAudioMode:" + appAudioMode +
                    ", targetMode:" + targetMode);

            switchAudioModeCallback(3, appAudioMode);
        } else if (1 == appAudioMode) {
            getManager().switchAudioMode(1, (ICommRespCallback) null);
            switchAudioModeCallback(2, appAudioMode);
        } else if (appAudioMode == 0) {
            switchAudioModeCallback(2, appAudioMode);
        } else {
            switchAudioModeCallback(3, appAudioMode);
        }
    }

    private void afterSwitchModeFailed() {
        Logger.warn(TAG, "afterSwichModeFailed(), switch failed!");
        switchAudioModeCallback(3, getManager().queryAppAudioMode());
    }

    private void afterSwitchModeDisconnected() {
        Logger.warn(TAG, "afterSwichModeDisconnected(), switch failed, and disconnected");
        // No app mode is reported here, so -1 is passed.
        switchAudioModeCallback(4, -1);
    }

    /**
     * Stops the sync even if it already stopped. The listener hears success only for state 2, and
     * clearing switchCallback keeps later events from reporting the same switch again.
     */
    private void switchAudioModeCallback(int state, int appAudioMode) {
        stopSyncAudioMode();
        if (listener != null) {
            listener.onModeSwitchResult(state == 2);
        }
        if (switchCallback != null) {
            Logger.info(TAG, "switchAudioModeCallback(), state:" + state);
            switchCallback.onSwitchAudioState(state, appAudioMode);
            switchCallback = null;
        }
    }
}
