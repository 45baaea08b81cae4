/*
 * Records one navigation session. Each navigation callback queues a task on the executor handed
 * over by NavTrackManager, so state changes and store writes from callbacks happen in queue order
 * on that thread. Traffic updates refresh a snapshot of position, speed, road, camera and limit,
 * append a binary point to the session's route file, and can raise an over-speed event. The other
 * callbacks turn that snapshot into JSON events stored under the session id, with an EvtID ordinal
 * as the type. They also save session statistics, and on arrival or exit they flush the route file
 * and queue an upload.
 */
package com.dorbevan.aitrack.navi;

import android.content.Context;

import com.amap.api.navi.model.AMapNaviPath;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.DeviceUtil2;
import com.dorbevan.ailbs.bean.AILonlat;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.navi.NaviStatisticsInfo;
import com.dorbevan.ailbs.bean.traffic.TrafficStatus;
import com.dorbevan.ailbs.navi.option.NaviOption;
import com.dorbevan.ailbs.utils.LBSConfig;
import com.dorbevan.aitrack.BatteryUtils;
import com.dorbevan.aitrack.NavTrackListener;
import com.dorbevan.aitrack.TrackManager;
import com.dorbevan.aitrack.bean.EvtID;
import com.dorbevan.aitrack.store.SessionStore;
import com.dorbevan.aitrack.store.TrackEventStore;
import com.dorbevan.aitrack.store.TrackRouteStore;
import com.dorbevan.aitrack.upload.TrackUploader;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.log.LogBody;
import com.dorbevan.log.track.TrackLogBody;
import com.dorbevan.log.track.TrackLogFileWriter;
import com.norrenia.blehud.BluetoothHudManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

class NavTrackRecorder implements NavTrackListener {
    private String sessionId;
    /**
     * Held weakly, so the recorder does not keep the executor alive. Once the reference is
     * cleared, every callback returns without queueing anything.
     */
    private WeakReference<ExecutorService> executor;
    private Context context;
    /**
     * Route file for this session, resolved by TrackUploader from the session id. Both the header
     * writer and each track body append to it.
     */
    private File logFile;
    private TrackLogFileWriter logWriter;
    private TrackLogBody trackLog;
    /**
     * Snapshot fields from lastLocation to speedLimit are written only inside traffic tasks. Event
     * tasks queued later read them as they stand then.
     */
    private AILonlat lastLocation;
    private String roadName;
    private int speed;
    private AILonlat cameraLocation;
    private int cameraDistance;
    private int speedLimit;
    /**
     * Last over-speed state; an event is considered only when this flips from false to true.
     */
    private boolean overSpeed;
    /**
     * Camera of the last recorded over-speed event, so the same camera is not reported twice in a
     * row.
     */
    private AILonlat overSpeedCamera;
    /**
     * Starts at 0, so the first traffic update always flushes its body at once.
     */
    private long lastFlushTime;
    /**
     * US symbols keep the decimal separator a dot so Double.parseDouble can read the result back;
     * the pattern rounds to two decimals, e.g. 3.14159 gives "3.14" and 0.2 gives ".20", parsed as
     * 0.2.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Set by arrival or exit so the next statistics task adds HUD and battery fields; cleared once
     * those fields are written.
     */
    private boolean navEnded;

    public NavTrackRecorder(WeakReference<ExecutorService> executor, String sessionId) {
        this.executor = executor;
        this.sessionId = sessionId;
        this.context = TrackManager.getInstance().getContext();

        // The file path exists before any callback can write to it.
        prepareLogFile();
    }

    private void prepareLogFile() {
        logFile = TrackUploader.getRouteFile(context, sessionId);
        Logger.info("NavTrack", "prepareLogFile: " + logFile.getAbsolutePath());
    }

    @Override
    public void onRouteCalculated(AMapNaviPath path, LBSConfig.CalRouteReason reason) {
        if (executor == null || executor.get() == null) {
            return;
        }

        executor.get().execute(() -> {
            try {
                JSONObject evt = new JSONObject();
                evt.put("ts", System.currentTimeMillis());
                if (lastLocation != null) {
                    // Degrees scaled by 1e6 and truncated to int, e.g. 31.2345678 becomes
                    // 31234567.
                    evt.put("lat", (int) (lastLocation.getLat() * 1e6));
                    evt.put("lng", (int) (lastLocation.getLon() * 1e6));
                }
                evt.put("speed", speed);
                evt.put("name", roadName);

                evt.put("reason", reason.getValue());

                // The type is the enum ordinal as text, here "5"; reordering EvtID constants would
                // change the stored type values.
                TrackEventStore.getInstance().insertEvent(TrackManager.getInstance().getContext(),
                        sessionId, String.valueOf(EvtID.EVT_RECALCULATE.ordinal()), evt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onTrafficUpdated(AILonlat location, int speed, int bearing, String roadName,
                                    AILonlat cameraLocation, int cameraDistance, int speedLimit,
                                    TrafficStatus.Status status) {
        // Updates without a location are dropped before anything is queued, so the snapshot keeps
        // the previous point.
        if (executor == null || executor.get() == null || location == null) {
            return;
        }

        executor.get().execute(() -> {
            this.lastLocation = location;
            this.roadName = roadName;
            this.speed = speed;
            this.cameraLocation = cameraLocation;
            this.cameraDistance = cameraDistance;
            this.speedLimit = speedLimit;

            // Any reported limit above zero counts as the over-speed state. A limit of 0 resets
            // it, so the next positive limit can raise an event again.
            boolean newOverSpeed = this.speedLimit > 0;
            if (this.overSpeed != newOverSpeed) {
                this.overSpeed = newOverSpeed;
                if (this.overSpeed) {
                    // Example: limit 60, speed 72, camera not the one last reported, so an event
                    // is queued. A later update with the same limit does not flip the state and
                    // adds nothing.
                    if ((overSpeedCamera == null || !overSpeedCamera.equals(cameraLocation)) && this.speed > 0 && this.speed >= this.speedLimit) {
                        this.overSpeedCamera = cameraLocation;
                        // Called on the executor thread, this queues the event behind the current
                        // task. The event therefore runs after this point is logged and reads the
                        // snapshot as it is then.
                        onNaviEvent(0);
                    }
                }
            }

            // The body is dropped after each flush below, so a fresh one is made on the next
            // update.
            if (trackLog == null) {
                trackLog = new TrackLogBody(context);
            }
            // Created once per recorder on the first traffic update. Its header goes to the file
            // first, and its creation time is the base for every point's time offset.
            if (logWriter == null) {
                logWriter = new TrackLogFileWriter();
                logWriter.setDeviceInfo(sessionId);
                logWriter.setAppVersion2(MmkvAccountPreferences.getInstance().getToken());
                logWriter.setDeviceId(DeviceUtil2.getDeviceId(context));
                logWriter.setAppVersion(MmkvAccountPreferences.getInstance().getAccountId());
                logWriter.setVendor(LogBody.logVersion);
                logWriter.setModel("track");
                logWriter.writeToFile(logFile, context);
            }
            if (trackLog != null) {
                // Coordinates use the same 1e6 integer scaling as the events; bearing, speed and
                // traffic status are narrowed to short and byte for the binary record.
                trackLog.setLng((int) (location.getLon() * 1e6));
                trackLog.setLat((int) (location.getLat() * 1e6));
                trackLog.setBearing((short) bearing);
                trackLog.setSpeed((short) speed);
                trackLog.setTraffic((byte) status.ordinal());
                // Milliseconds since the writer was created, e.g. created at T and updated at
                // T+2500 gives 2500.
                int timeDiff = (int) (System.currentTimeMillis() - logWriter.getCreateTime());
                trackLog.setTimeDiff(timeDiff);

                // 调试
                if (timeDiff < 0) {
                    Logger.warning("NavTrack", "onNavLocationUpdate: " + trackLog + ", st:" + logWriter.getCreateTime() + ", " + System.currentTimeMillis());
                    Logger.debug("NavTrack","getLatitude = " + trackLog.getLat() + ",getLongitude = " + trackLog.getLng());
                }


                trackLog.encode(logFile);
                // Points are batched: with lastFlushTime at 0 the first point flushes at once.
                // Later points collect in a new body until 5000 ms have passed since the last
                // flush.
                if (System.currentTimeMillis() - lastFlushTime >= 5000) {
                    lastFlushTime = System.currentTimeMillis();

                    trackLog.flushAndClose();
                    trackLog = null;
                }
            }
        });
    }

    @Override
    public void onNaviEvent(int type) {
        if (executor == null || executor.get() == null) {
            return;
        }

        // The only caller here passes type 0; every event from this method is stored as
        // EVT_OVER_SPEED, with the limit and, when a camera is known, its position and distance.
        executor.get().execute(() -> {
            try {
                JSONObject evt = new JSONObject();
                evt.put("ts", System.currentTimeMillis());
                if (lastLocation != null) {
                    evt.put("lat", (int) (lastLocation.getLat() * 1e6));
                    evt.put("lng", (int) (lastLocation.getLon() * 1e6));
                }
                evt.put("speed", speed);
                evt.put("name", roadName);

                evt.put("type", type);
                evt.put("limit", speedLimit);

                JSONObject camera = new JSONObject();
                if (cameraLocation != null) {
                    camera.put("lat", (int) (cameraLocation.getLat() * 1e6));
                    camera.put("lng", (int) (cameraLocation.getLon() * 1e6));
                    camera.put("distance", cameraDistance);

                    evt.put("camera", camera);
                }
                TrackEventStore.getInstance().insertEvent(TrackManager.getInstance().getContext(),
                        sessionId, String.valueOf(EvtID.EVT_OVER_SPEED.ordinal()), evt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onStatisticsUpdated(NaviStatisticsInfo info) {
        if (executor == null || executor.get() == null) {
            return;
        }

        // Runs on every statistics update and saves a session row under sessionId, with distances
        // and times taken from info as given.
        executor.get().execute(() -> {

            JSONObject finalJson = new JSONObject();
            try {
                // Seconds since the navigation start, e.g. a start 600000 ms ago gives 600.
                finalJson.put("useTime", (System.currentTimeMillis() - info.getStartTimestamp()) / 1000);
                finalJson.put("useDist", info.getUseDistance());
                finalJson.put("leftDist", info.getLeftDistance());

                finalJson.put("totalDist", info.getTotalDistance());
                finalJson.put("leftTime", info.getRemainTime());
                finalJson.put("totalTime", info.getRouteTime());
                if (navEnded) {
                    finalJson.put("startHudState", BasePrefProvider.isHudConnectState(context));
                    finalJson.put("endHudState", BluetoothHudManager.BleHudCommandSender.getInstance().isHudConnected());
                    int startLevel = BasePrefProvider.getStartBatteryLevel(context);
                    // A missing level (-1) returns from the task, so no session row is saved and
                    // navEnded stays set for the next statistics task.
                    if (startLevel == -1) {
                        return;
                    }
                    int endLevel = BatteryUtils.getBatteryLevel(context);
                    if (endLevel == -1){
                        return;
                    }
                    // Drop in battery level, e.g. start 80 and end 74 gives 6. A negative drop,
                    // when the battery gained charge, leaves out all battery fields.
                    long totalBattery = startLevel - endLevel;

                    if (totalBattery >= 0) {
                        finalJson.put("startBatteryLevel", startLevel);
                        finalJson.put("endBatteryLevel", endLevel);
                        finalJson.put("totalBattery", totalBattery);

                        try {
                            // Example: drop 6 and total distance 30000 gives 6 / 30.0 = 0.2. If
                            // the divisor is zero the quotient is not finite and parsing it back
                            // can fail; the catch below then leaves out the remaining averages.
                            finalJson.put("avBatteryPm", Double.parseDouble(decimalFormat.format(totalBattery / ((double) info.getTotalDistance() / 1000.0d))));
                            finalJson.put("avBatteryPs", Double.parseDouble(decimalFormat.format(totalBattery / ( (double) info.getRouteTime() / 60.0d))));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    navEnded = false;

                    Logger.info("NavTrack", finalJson.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SessionStore.getInstance().saveSession(context, sessionId, finalJson);
        });
    }

    @Override
    public void onPoiArrived(NaviOption option, NaviStatisticsInfo info) {
        if (executor == null || executor.get() == null) {
            return;
        }

        executor.get().execute(() -> {
            Logger.info("NavTrack", "onNavEnd: " + option + ", " + info);
            // Closes the open body so buffered points are in the route file before the upload
            // queued at the end of this task.
            if (trackLog != null) {
                trackLog.flushAndClose();
                trackLog = null;
            }
            // Set before queueing the statistics task so that task adds the end-of-navigation
            // fields.
            navEnded = true;
            // Queues another task behind this one rather than running now; it still runs before
            // the upload queued below.
            onStatisticsUpdated(info);

            try {
                JSONObject evt = new JSONObject();
                evt.put("ts", System.currentTimeMillis());
                if (lastLocation != null) {
                    evt.put("lat", (int) (lastLocation.getLat() * 1e6));
                    evt.put("lng", (int) (lastLocation.getLon() * 1e6));
                }
                evt.put("speed", speed);
                evt.put("name", roadName);

                TrackEventStore.getInstance().insertEvent(TrackManager.getInstance().getContext(),
                        sessionId, String.valueOf(EvtID.EVT_END_NAV.ordinal()), evt);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            uploadLog();
        });
    }

    @Override
    public void onStatisticsUpdated(NaviOption option, NaviStatisticsInfo info) {
        if (executor == null || executor.get() == null) {
            return;
        }

        executor.get().execute(() -> {
            Logger.info("NavTrack", "onNavExit: " + option + ", " + info);
            if (trackLog != null) {
                trackLog.flushAndClose();
                trackLog = null;
            }
            navEnded = true;
            // Example: a use distance of 800 is under 1000, so the route, re-route, event and
            // session rows for this id are deleted. Nothing is uploaded for such a session.
            if(info.getUseDistance() < 1000){
                Logger.warning("NavTrack","too short!!! sessionId:" + sessionId + ", onNavExit: " + option + ", " + info);
                TrackRouteStore.getInstance().deleteRoute(TrackManager.getInstance().getContext(), sessionId);
                TrackRouteStore.getInstance().deleteReRoute(TrackManager.getInstance().getContext(), sessionId);
                TrackEventStore.getInstance().deleteEvents(TrackManager.getInstance().getContext(), sessionId);
                SessionStore.getInstance().deleteSession(TrackManager.getInstance().getContext(), sessionId);

                return;
            }

            onStatisticsUpdated(info);

            try {
                JSONObject evt = new JSONObject();
                evt.put("ts", System.currentTimeMillis());
                if (lastLocation != null) {
                    evt.put("lat", (int) (lastLocation.getLat() * 1e6));
                    evt.put("lng", (int) (lastLocation.getLon() * 1e6));
                }
                evt.put("speed", speed);
                evt.put("name", roadName);

                TrackEventStore.getInstance().insertEvent(TrackManager.getInstance().getContext(),
                        sessionId, String.valueOf(EvtID.EVT_EXIT_NAV.ordinal()), evt);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            uploadLog();
        });
    }

    @Override
    public void onPoiSelected(PoiInfo poi) {
        if (executor == null || executor.get() == null || poi == null) {
            return;
        }

        // Records a recommended parking spot as EVT_PARK_RECOMMEND, with the spot's scaled
        // position, name and distance under "park".
        executor.get().execute(() -> {
            Logger.info("NavTrack", "onNavParkRecommend: " + poi);

            try {
                JSONObject evt = new JSONObject();
                evt.put("ts", System.currentTimeMillis());
                if (lastLocation != null) {
                    evt.put("lat", (int) (lastLocation.getLat() * 1e6));
                    evt.put("lng", (int) (lastLocation.getLon() * 1e6));
                }
                evt.put("speed", speed);
                evt.put("name", roadName);

                JSONObject target = new JSONObject();
                target.put("lat", (int) (poi.getLatitude() * 1e6));
                target.put("lng", (int) (poi.getLongitude() * 1e6));
                target.put("name", poi.getName());
                target.put("distance", poi.getDistance());

                evt.put("park", target);

                TrackEventStore.getInstance().insertEvent(TrackManager.getInstance().getContext(),
                        sessionId, String.valueOf(EvtID.EVT_PARK_RECOMMEND.ordinal()), evt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onPoiArrived(PoiInfo poi) {
        // lastLocation is checked on the calling thread before queueing. Until a traffic task has
        // stored a location, this event is dropped.
        if (executor == null || executor.get() == null || lastLocation == null || poi == null) {
            return;
        }

        executor.get().execute(() -> {
            Logger.info("NavTrack", "gotoNavPark: " + poi);

            try {
                JSONObject evt = new JSONObject();
                evt.put("ts", System.currentTimeMillis());
                if (lastLocation != null) {
                    evt.put("lat", (int) (lastLocation.getLat() * 1e6));
                    evt.put("lng", (int) (lastLocation.getLon() * 1e6));
                }
                evt.put("speed", speed);
                evt.put("name", roadName);

                JSONObject target = new JSONObject();
                target.put("lat", (int) (poi.getLatitude() * 1e6));
                target.put("lng", (int) (poi.getLongitude() * 1e6));
                target.put("name", poi.getName());
                target.put("distance", poi.getDistance());

                evt.put("park", target);

                TrackEventStore.getInstance().insertEvent(TrackManager.getInstance().getContext(),
                        sessionId, String.valueOf(EvtID.EVT_PARK_GOTO.ordinal()), evt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The upload is queued after the statistics task queued before it, so it sees the saved
     * session row.
     */
    private void uploadLog() {
        // Called from inside executor tasks. If the executor reference has been cleared, the
        // upload runs at once on the current thread instead.
        ExecutorService service = executor.get();
        if (service != null) {
            service.execute(() -> TrackUploader.uploadAll(context));
        } else {
            TrackUploader.uploadAll(context);
        }
    }

}
