/*
 * Keeps one shared electronic-dog session: it creates the EDogManager, registers itself as its
 * listener, and passes each event, text and location callback to StatusBroadcaster and to its own
 * listener list. Callers must call start() before the open/close methods have any effect, and
 * stop() drops the manager so a later start() builds a fresh one. Navigation-state broadcasts
 * switch the session: "navigating" or "route" shuts scanning and traffic off at once, and "close"
 * re-applies the user's traffic preference 250 ms later on the main thread. lastEvent records
 * whether the previous event was inside an area, so leaving it is reported once.
 */
package com.dorbevan.lanrovio.traffic.edog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.edog.EDogEventInfo;
import com.dorbevan.ailbs.edog.EDogListener;
import com.dorbevan.ailbs.edog.EDogManager;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.qa.StatusBroadcaster;
import com.dorbevan.lanrovio.traffic.TrafficApplicationLogic;
import com.dorbevan.lanrovio.traffic.prefs.TrafficPrefs;
import com.dorbevan.lanrovio.voice.TtsManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Title:      EdogTrafficManager
 * <p/>
 * Description:电子狗事件管理类，负责与底层SDK交互，进行电子狗基础信息的处理。
 */
public class EdogTrafficManager implements EDogListener {
    private static final String TAG = "GlobalEDog-Traffic";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile EdogTrafficManager instance = null;

    private EDogManager edogManager;
    /**
     * Copy-on-write, so the dispatch loops walk a snapshot and a listener may add or remove
     * listeners during a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<EDogListener> listeners;
    /**
     * Last non-null event. Null means the car is not in a camera area, which lets onEDogEvent tell
     * listeners about leaving only once.
     */
    private EDogEventInfo lastEvent = null;

    private Handler handler = new Handler(Looper.getMainLooper());
    private NaviStateReceiver naviReceiver;
    /**
     * Runs on the main looper 250 ms after a "close" navigation state. It re-reads the traffic
     * preference and either turns scanning and traffic on or turns both off, which also clears the
     * broadcast limit and camera state.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            //当前电子狗开关开着，可以开
            if (TrafficPrefs.isTrafficEnabled(TrafficApplicationLogic.getApplication())) {
                EdogTrafficManager.getInstance().pause();
                Logger.log(TAG, "Open edog");
                EdogTrafficManager.getInstance().openCamera();
                Logger.log(TAG, "Open traffic");
                EdogTrafficManager.getInstance().openTraffic();
            } else {
                Logger.log(TAG, "Close edog");
                EdogTrafficManager.getInstance().closeCamera();
                Logger.log(TAG, "Close traffic");
                EdogTrafficManager.getInstance().closeTraffic();
            }
        }
    };

    private EdogTrafficManager() {
        listeners = new CopyOnWriteArrayList<EDogListener>();
    }

    public static EdogTrafficManager getInstance() {
        if (instance == null) {
            synchronized (EdogTrafficManager.class) {
                if (instance == null) {
                    instance = new EdogTrafficManager();
                }
            }
        }
        return instance;
    }

    /**
     * The manager and the receiver are each created only once. The legacyReset and addListener
     * calls below still run on every call.
     */
    public void start() {
        if (null == edogManager) {
            edogManager = new EDogManager(TrafficApplicationLogic.getApplication());
            edogManager.initialize();
        }

        if (null == naviReceiver) {
            naviReceiver = new NaviStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dorbevan.navi.state");
            TrafficApplicationLogic.getApplication().registerReceiver(naviReceiver, filter);
        }

        edogManager.legacyReset();
        edogManager.addListener(this);
        Logger.log(TAG, "startService , " + this, LogLevel.RELEASE);
    }

    public void pause() {
        if (null != edogManager) {
            edogManager.registerListener();
        }
    }

    /**
     * The manager is released and nulled before the receiver is unregistered. The receiver is
     * unregistered only if it is still held, since Android throws when a receiver that is not
     * registered is unregistered.
     */
    public void stop() {
        if (null != edogManager) {
            edogManager.release();
            edogManager.removeListener(this);
            edogManager.clearListeners();

            edogManager = null;
            Logger.log(TAG, "stopService , " + this, LogLevel.RELEASE);
        }

        if (null != naviReceiver) {
            TrafficApplicationLogic.getApplication().unregisterReceiver(naviReceiver);
            naviReceiver = null;
        }

        resetDriveState();
    }

    /**
     * The contains check stops the same listener from being added twice, so it cannot get each
     * callback twice.
     */
    public void addListener(EDogListener listener) {
        Logger.log(TAG, "registerEdogListener with:" + listener);
        if (null != listeners && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EDogListener listener) {
        Logger.log(TAG, "unregisterEdogListener with:" + listener);
        if (null != listeners && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Without a manager this only reaches pause(), which is itself a no-op until start() has run.
     */
    public void openCamera() {
        if (null != edogManager) {
            edogManager.setScanning(true);
            Logger.log(TAG, "openCamera , " + this, LogLevel.RELEASE);
        }
        EdogTrafficManager.getInstance().pause();
    }

    /**
     * Assumes edogManager is non-null. It is called only from NaviStateReceiver, and only start()
     * registers that receiver.
     */
    void refreshEdog() {
        edogManager.clearListener();
    }

    /**
     * Closing the camera also zeroes the limit speed and the camera monitor, so the display does
     * not keep stale values.
     */
    public void closeCamera() {
        if (null != edogManager) {
            edogManager.setScanning(false);
            Logger.log(TAG, "closeCamera , " + this, LogLevel.RELEASE);
        }
        resetDriveState();
    }

    public void openTraffic() {
        if (null != edogManager) {
            edogManager.setEnabled(true);
            Logger.log(TAG, "openTraffic , " + this, LogLevel.RELEASE);
        }
    }

    public void closeTraffic() {
        if (null != edogManager) {
            edogManager.setEnabled(false);
            Logger.log(TAG, "closeTraffic , " + this, LogLevel.RELEASE);
        }
        resetDriveState();
    }

    /**
     * There are three cases. A null event after a real one tells listeners null once and clears
     * lastEvent. A null event while already outside only clears the drive state, and listeners are
     * not told. A non-null event is stored, broadcast and forwarded.
     */
    @Override
    public void onEDogEvent(EDogEventInfo event) {
        if (lastEvent != null && event == null) { // leave EDog area
            if (null != listeners) {
                for (EDogListener listener : listeners) {
                    if (null != listener) {
                        listener.onEDogEvent(null);
                    }
                }
            }
            lastEvent = null;
            return;
        } else if (lastEvent == null && event == null) {
            resetDriveState();
            return;
        }
        lastEvent = event;
        int limitSpeed = event.mLimitSpeed;
        int cameraDistance = event.mDistance;
        AILonlat cameraPosition = new AILonlat(event.mLon, event.mLat);
        // Non-positive values are skipped, so the previous limit stays shown. A limit of 60
        // broadcasts 60, while a limit of 0 leaves the old value.
        if (limitSpeed > 0) {
            StatusBroadcaster.getInstance().updateLimitSpeed(limitSpeed);
        }
        if (cameraDistance > 0) {
            StatusBroadcaster.getInstance().updateCameraMonitor(true, cameraDistance, cameraPosition);
        }

        if (null != listeners) {
            for (EDogListener listener : listeners) {
                if (null != listener) {
                    listener.onEDogEvent(event);
                }
            }
        }
    }

    @Override
    public void onEDogText(String text) {
        Logger.log(TAG, "onEDogText:" + text + " , " + this, LogLevel.RELEASE);
        // Speech is skipped while the mute preference is set, but listeners still receive the
        // text.
        if (!BasePrefProvider.isTrafficAimlessMute(TrafficApplicationLogic.getApplication())) {
            TtsManager.getInstance().speak(text, 3);
        }
        if (null != listeners) {
            for (EDogListener listener : listeners) {
                if (null != listener) {
                    listener.onEDogText(text);
                }
            }
        }
    }

    @Override
    public void onTip() {
        Logger.log(TAG, "onTip , " + this, LogLevel.RELEASE);
        resetDriveState();
    }

    @Override
    public void onLocation(AILocation aiLocation) {
        // update edog location
        StatusBroadcaster.getInstance().updateCurrentSpeed(adjustSpeed(aiLocation.getSpeed()));
        StatusBroadcaster.getInstance().updateLocation(aiLocation.getLatitude(),
                aiLocation.getLongitude(), aiLocation.getBearing());

        if (null != listeners) {
            for (EDogListener listener : listeners) {
                if (null != listener) {
                    listener.onLocation(aiLocation);
                }
            }
        }
    }

    /**
     * Only speeds above 20, and only while the feature switch is on, get the linear correction
     * raw*ratios[0]+ratios[1], truncated toward zero. With ratios {1.05, 2}, a raw 100 gives 107,
     * while a raw 15.7 gives 15 whatever the ratios are.
     */
    private int adjustSpeed(double rawSpeed) {
        if (rawSpeed > 20 && FeatureSwitch.enabled) {
            float[] ratios = BasePrefProvider.getCarSpeedRatios(TrafficApplicationLogic.getApplication());
            Logger.log(TAG, "adjustSpeedValue " +
                    "main ratios[0]:" + ratios[0] + ",ratios[1]:" + ratios[1]);
            return (int) (rawSpeed * ratios[0] + ratios[1]);
        } else {
            return (int) rawSpeed;
        }
    }

    private void resetDriveState() {
        StatusBroadcaster.getInstance().updateCameraMonitor(false, 0, null);
        StatusBroadcaster.getInstance().updateLimitSpeed(0);
    }

    private class NaviStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("com.dorbevan.navi.state".equals(action)) {
                String state = intent.getStringExtra("state");
                Logger.log(TAG, "navi state = " + state);
                // Pending callbacks are cancelled first so a queued checkTask cannot turn things
                // back on once navigation has started.
                if ("navigating".equals(state) || "route".equals(state)) {
                    handler.removeCallbacksAndMessages(null);
                    EdogTrafficManager.getInstance().closeTraffic();
                    EdogTrafficManager.getInstance().closeCamera();

                    EdogTrafficManager.getInstance().refreshEdog();
                } else if ("close".equals(state)) {
                    // Cancelling before posting means several "close" broadcasts inside 250 ms
                    // lead to one checkTask run. Any other state is ignored.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(checkTask, 250);
                }
            }
        }
    }
}
