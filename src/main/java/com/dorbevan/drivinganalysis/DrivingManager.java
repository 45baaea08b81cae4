/*
 * Runs a driving-analysis session from location fixes and navigation data, doing all session work
 * on one shared background handler thread. Location fixes start or resume a session, feed the
 * event detector and restart an inactivity timeout. The detector reports acceleration,
 * deceleration, turn, speeding and state records back through the listener methods, which hand
 * them to the recorder. A self-repeating task uploads recorded events, and starting or stopping
 * navigation also flushes uploads and switches the recorder's navigation session id. setContext
 * must be called before locations arrive, since session lookup uses the stored context.
 */
package com.dorbevan.drivinganalysis;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.common.db.model.RouteHistory;
import com.dorbevan.drivinganalysis.detection.DrivingEventDetector;
import com.dorbevan.drivinganalysis.detection.listener.DrivingEventListener;
import com.dorbevan.drivinganalysis.drivingdb.SessionItemHelper;
import com.dorbevan.drivinganalysis.event.OverSpeedRecord;
import com.dorbevan.drivinganalysis.event.PositionRecord;
import com.dorbevan.drivinganalysis.event.SlowDownRecord;
import com.dorbevan.drivinganalysis.event.SpeedUpRecord;
import com.dorbevan.drivinganalysis.event.TurnRecord;
import com.dorbevan.drivinganalysis.recorder.DrivingRecorder;
import com.dorbevan.hudble.bean.NaviInfoBuilder;

/**
 * Single process-wide instance created lazily by the holder class; it also serves as the
 * detector's listener once start has run.
 */
public class DrivingManager implements DrivingEventListener {
    private Context context;
    /**
     * True once a session is created or resumed; it gates location handling, navigation info and
     * the timeout's teardown, and stop or the timeout clears it.
     */
    private boolean sessionActive;
    /**
     * Guards against starting or stopping twice; it is only read and written inside posted work,
     * and the timeout also clears it.
     */
    private boolean started = false;
    private boolean pending = false;

    /**
     * Receives every accepted location and, while its listener is set, reports detected records to
     * this instance.
     */
    private DrivingEventDetector sessionRecorder =  new DrivingEventDetector();
    /**
     * Collects the forwarded records and speed data and performs the event uploads.
     */
    private DrivingRecorder navController =  new DrivingRecorder();

    /**
     * One reused instance, so removeCallbacks can cancel the pending timeout by identity.
     */
    private TimeoutTask timeoutTask = new TimeoutTask();
    private static Handler workHandler;

    /**
     * Synchronized so that concurrent first callers share one HandlerThread; every posted task
     * therefore runs in posting order on that single thread.
     */
    private static synchronized Handler getHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("Driving-HandlerThread");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    private static class InstanceHolder {
        private static final DrivingManager INSTANCE = new DrivingManager();
    }

    public static DrivingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DrivingManager() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Enabling happens inside posted work, so it is ordered with location and stop tasks already
     * queued; the upload timer is restarted on every call, even when already started.
     */
    public void start() {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    Logger.d("DrivingManager","already start");
                    return;
                }
                started = true;
                navController.startRecording();
                sessionRecorder.setListener(DrivingManager.getInstance());
            }
        });


        // periodic event upload every 10 minutes
        getHandler().removeCallbacks(uploadTask);
        getHandler().postDelayed(uploadTask, 600000L);
    }

    /**
     * Detaching the listener stops the detector from forwarding records to the recorder after the
     * recording ends.
     */
    public void stop() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {

                if (!started) {
                    Logger.d("DrivingManager","to stop but not start");
                    return;
                }

                started = false;
                sessionActive = false;

                sessionRecorder.setListener(null);
                navController.endRecording();
            }
        });


    }

    /**
     * Example: a fix at speed 25 with no active session resumes the stored session if its title is
     * non-empty, otherwise creates a new one; a fix at 15 while inactive is logged and dropped.
     */
    public void feedLocation(AILocation location) {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                float speed = location.getSpeed();

                if (!sessionActive) {
                    if (speed >= 20f ) {
                        // A stored session with a non-empty title counts as unfinished and is
                        // resumed rather than replaced.
                        RouteHistory lastSession =  SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).getSession();
                        if (lastSession != null && !TextUtils.isEmpty(lastSession.getTitle())) {
                            sessionActive = true;
                        }

                        if (!sessionActive) {
                            if (DrivingRecorder.toastEnabled) {
                                TtsManager.getInstance().speak("开始驾驶", 0);
                            }
                            String sessionId = SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).startSession(location);
                            Logger.i("DrivingManager","feedLocation: " + location + ", 开始驾驶！create SessionID: " + sessionId);
                            sessionActive = true;
                        } else {
                            Logger.i("DrivingManager","feedLocation: " + location + ", 继续上次驾驶！SessionID: " + lastSession.getTitle());
                            if (DrivingRecorder.toastEnabled) {
                                TtsManager.getInstance().speak("继续上次驾驶", 0);
                            }
                        }
                    }
                }

                if (!sessionActive) {
                    Logger.w("DrivingManager","invalid feedLocation: " + location);
                    return;
                }

                // Only fixes arriving while a session is active reach the detector.
                if (sessionRecorder != null)  sessionRecorder.onLocation(location);

                // moving again cancels the pending end-of-driving timeout
                if (speed >= 10f) {
                    // A fix at 10 or more cancels and re-posts the timeout, so it fires 300000 ms
                    // after the last such fix.
                    timeoutTask.scheduled = false;
                    getHandler().removeCallbacks(timeoutTask);
                }
                // Slower fixes arm the timeout only if none is pending; scheduled stays true after
                // the timeout runs, so only a fix at 10 or more arms it again.
                if (!timeoutTask.scheduled) {
                    timeoutTask.scheduled = true;
                    getHandler().postDelayed(timeoutTask, 300000L);
                }
            }
        });



    }

    /**
     * Navigation info is ignored unless a session is active, so speed is accumulated only for
     * sessions.
     */
    public void onNaviInfo(final NaviInfoBuilder naviInfo) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!sessionActive) {
                    return;
                }

                if (navController != null) {
                    navController.accumulateSpeed(naviInfo);
                }

            }
        });
    }

    public void startNav(final String sessionId) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("DrivingManager","startNav, uploadEvent. sessionId = " + sessionId);

                if (navController != null) {
                    // Uploading before the id changes keeps already recorded events from being
                    // sent under the new navigation session id.
                    navController.uploadAllEvents();
                    navController.setNavSessionId(sessionId);
                }

            }
        });
    }

    public void stopNav() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d("DrivingManager","stopNav, uploadEvent");

                if (navController != null) {
                    navController.uploadAllEvents();
                    navController.setNavSessionId(null);
                }

            }
        });
    }


    /**
     * Each run re-posts itself, keeping a fixed 600000 ms period; the spoken prompt plays only
     * when the upload reports true and prompts are enabled.
     */
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            Logger.d("DrivingManager","uploadEvent run...");

            if (navController != null && navController.uploadAllEvents() && DrivingRecorder.toastEnabled) {
                TtsManager.getInstance().speak("上传4急", 0);
            }
            getHandler().removeCallbacks(uploadTask);
            getHandler().postDelayed(uploadTask, 600000L);
        }
    };

    /**
     * Ends a session after inactivity with the same teardown as stop; started is cleared even when
     * no session was active.
     */
    private class TimeoutTask implements Runnable {
        private boolean scheduled = false;

        @Override
        public void run() {

            Logger.i("DrivingManager","timeout run..." + sessionActive);
            started = false;

            if (sessionActive) {
                if (DrivingRecorder.toastEnabled) {
                    TtsManager.getInstance().speak("结束驾驶", 0);
                }
                RouteHistory lastSession = SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).getSession();
                if (lastSession != null) {
                    Logger.i("DrivingManager","结束驾驶！SessionID: " + lastSession.getTitle());
                } else {
                    Logger.e("DrivingManager","lastSession is NULL !!!", LogLevel.RELEASE);
                }
                sessionActive = false;

                sessionRecorder.setListener(null);
                navController.endRecording();
            }

        }
    }

    /**
     * Unlike the other entry points, this runs on the caller's thread rather than being posted to
     * the handler.
     */
    public void sendEvent(String event) {
        if (navController != null) {navController.setDevice(event);}
    }


    @Override
    public void onAcceleration(SpeedUpRecord record) {
        if (navController != null) {navController.onAcceleration(record);}
    }

    @Override
    public void onDeceleration(SlowDownRecord record) {
        if (navController != null) {navController.onDeceleration(record);}
    }

    @Override
    public void onTurn(TurnRecord record) {
        if (navController != null) {navController.onTurn(record);}
    }

    /**
     * Speeding records go to the recorder's generic motion handler, and state records go to its
     * session handler.
     */
    @Override
    public void onSpeeding(OverSpeedRecord record) {
        if (navController != null) {navController.onMotionEvent(record);}
    }

    @Override
    public void onState(PositionRecord record) {
        if (navController != null) {navController.onDrivingSession(record);}
    }
}
