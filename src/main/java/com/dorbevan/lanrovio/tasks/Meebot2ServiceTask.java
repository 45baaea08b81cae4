/*
 * Registers a Bluetooth connection callback when the task runs and passes only real changes of the
 * connected state to one shared `DdsHelper`. That helper restarts DDS in its `VoiceModule`, but
 * only after `start()` has been called. The static `btConnected` flag and the static helper are
 * shared by the callback and by any caller of `getDdsHelper`. `logStart` only initialises the
 * voice module; the voice service starts later, through `start()`.
 */
package com.dorbevan.lanrovio.tasks;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.framework.service.audiomode.BluetoothExtService;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.voice.VoiceModule;

import app.task.Task;

/**
 * Follows the Meebot's Bluetooth connection for the voice engine and holds the helper that starts
 * the engine once the splash has its permissions.
 */
public class Meebot2ServiceTask extends Task {
    private static final String TAG = "Meebot2ServiceTask";
    public static volatile boolean btConnected;
    private static final DdsHelper ddsHelper = new DdsHelper();

    public static DdsHelper getDdsHelper() {
        return ddsHelper;
    }

    @Override
    public void logStart() {
        super.logStart();
        // The service comes from `GlobalServices`; `StartBluetoothTask` is the shown code that
        // loads it through `loadBluetoothExtService`.
        GlobalServices.getBluetoothExtService().registerCallback(new BluetoothExtService.IConnectionCallback() {
            @Override
            public void onConnectionStateChanged(BluetoothDevice localDevice, BluetoothDevice remoteDevice, String state, String extMsg) {
                // `TextUtils.equals` accepts null, so a null state counts as disconnected, and so
                // does any state other than exactly "connected".
                boolean connected = TextUtils.equals(state, "connected");
                // A repeated report of the same state is dropped, so `onBtChanged` runs only on a
                // transition.
                if (connected != btConnected) {
                    btConnected = connected;
                    ddsHelper.onBtChanged(connected);
                }
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, boolean isfound) {
            }
        });
        ddsHelper.voiceModule.init();
    }

    public static class DdsHelper {
        private final VoiceModule voiceModule = new VoiceModule();
        /**
         * Before `start()`, connection changes only update `btConnected`. Both methods are
         * synchronized on the helper, so `started` written by `start` is seen by `onBtChanged`
         * when the callback calls it.
         */
        private boolean started;

        public synchronized void start() {
            Logger.i(TAG, "start voice service, btConnected:" + btConnected);
            started = true;
            voiceModule.startVoiceService();
        }

        private synchronized void onBtChanged(boolean connected) {
            if (started) {
                voiceModule.restartDds(connected, 0);
            }
        }
    }
}
