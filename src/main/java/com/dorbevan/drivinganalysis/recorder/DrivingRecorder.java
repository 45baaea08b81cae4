/*
 * Records driving events and position samples into per-type stores, and turns a finished driving
 * session into JSON log files that are uploaded and then purged from those stores. Callers send
 * positions through onDrivingSession and events through the four on* handlers; each handler passes
 * a 10-second throttle, then writes to its store under the shared lock. startRecording,
 * stopRecording and endRecording drive uploadAllEvents, which reports the session's first driving
 * segment with its event lists, and uploadSessionInfo, which reports session start and end data.
 * accumulateSpeed folds navigation samples into a stats JSON that is stored as the session tag at
 * most every 10 seconds.
 */
package com.dorbevan.drivinganalysis.recorder;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.common.db.model.AccuracyRecord;
import com.dorbevan.common.db.model.CoordinateRangeRecord;
import com.dorbevan.common.db.model.NumericRecord;
import com.dorbevan.common.db.model.SessionRecord;
import com.dorbevan.common.db.model.TrackPointAlt;
import com.dorbevan.common.db.model.TrackPointExtended;
import com.dorbevan.common.db.model.TrackPointFull;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.drivinganalysis.drivingdb.AccelerationRecordStore;
import com.dorbevan.drivinganalysis.drivingdb.DecelerationRecordStore;
import com.dorbevan.drivinganalysis.drivingdb.DrivingItemHelper;
import com.dorbevan.drivinganalysis.drivingdb.DrivingPositionStore;
import com.dorbevan.drivinganalysis.drivingdb.DrivingTurningStore;
import com.dorbevan.drivinganalysis.drivingdb.LastPositionStore;
import com.dorbevan.drivinganalysis.drivingdb.SessionItemHelper;
import com.dorbevan.drivinganalysis.drivingdb.SpeedingRecordStore;
import com.dorbevan.drivinganalysis.event.OverSpeedRecord;
import com.dorbevan.drivinganalysis.event.PositionRecord;
import com.dorbevan.drivinganalysis.event.SlowDownRecord;
import com.dorbevan.drivinganalysis.event.SpeedUpRecord;
import com.dorbevan.drivinganalysis.event.TurnRecord;
import com.dorbevan.drivinganalysis.upload.DrivingLogUploader;
import com.dorbevan.hudble.bean.NaviInfoBuilder;
import com.dorbevan.log.LogBody;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrivingRecorder {
    /**
     * Written unchanged into every event log under the "ver" key.
     */
    private int dataVersion = 2;

    /**
     * Static switch shared by all instances: when true, each saved acceleration, deceleration or
     * turn is also spoken through TtsManager with its magnitude.
     */
    public static boolean toastEnabled = false;

    /**
     * Kept only so setDevice can tell when the device changes and rewrite the session extra just
     * then.
     */
    private String deviceName;

    /**
     * last overspeed event
     */
    private OverSpeedRecord lastMotion;

    /**
     * last transit acceleration entity
     */
    private SpeedUpRecord lastAcceleration;

    /**
     * last transit deceleration entity
     */
    private SlowDownRecord lastDeceleration;

    /**
     * last turn record
     */
    private TurnRecord lastTurn;

    /**
     * Guards the store writes, the session reads in the upload paths and the statistics fields;
     * uploadAllEvents takes it again while startRecording or stopRecording already hold it, which
     * works because Java monitors are reentrant.
     */
    private Object lock = new Object();

    //导航sessionID
    private String navSessionId;

    /**
     * Holds only aggregated values: the hour field carries the running maximum of incoming hour
     * values (published as maxRotate) and the icon type carries the smoothed average (published as
     * obdAvgSpeed).
     */
    private NaviInfoBuilder rotateStats;
    /**
     * Starts at 1 and is reset to 1, so each average divides the speed sum by the number of
     * samples plus one.
     */
    private int sampleCount = 1;
    private int speedSum = 0;
    private int lastAvgSpeed = 0;
    /**
     * Zero at construction, so the first accumulateSpeed call always publishes at once.
     */
    private long lastStatsTime;

    /**
     * Created lazily and set back to null by stopRecording; its string form is what setSessionTag
     * stores.
     */
    private JSONObject statsJson;


    public DrivingRecorder(){
    }

    /**
     * 开车超速
     *
     * @param motionEvent
     */
    public void onMotionEvent(OverSpeedRecord motionEvent){
        // An overspeed within 10 seconds of the last accepted one is dropped without logging or
        // saving.
        if(!canRecordMotion(motionEvent)){
            return ;
        }
        Logger.d("AcmeDrivingRecorder-Event", motionEvent.toString());
        saveMotionEvent(motionEvent);
    }

    /**
     * 开车急加速
     *
     * @param acceleration
     */
    public void onAcceleration(SpeedUpRecord acceleration){
        if(!canRecordAcceleration(acceleration)){
            return ;
        }
        Logger.w("AcmeDrivingRecorder-Event", acceleration.toString());
        saveAcceleration(acceleration);
    }

    /**
     * 开车急减速
     *
     * @param deceleration
     */
    public void onDeceleration(SlowDownRecord deceleration){
        if(!canRecordDeceleration(deceleration)){
            return ;
        }
        Logger.w("AcmeDrivingRecorder-Event", deceleration.toString());
        saveDeceleration(deceleration);
    }

    /**
     * 开车转弯
     * @param turnRecord
     */
    public void onTurn(TurnRecord turnRecord) {
        if(!canRecordTurn(turnRecord)){
            return ;
        }
        Logger.w("AcmeDrivingRecorder-Event", turnRecord.toString());
        saveTurn(turnRecord);
    }


    /**
     * 记录位置信息
     *
     * @param position
     */
    public void onDrivingSession(PositionRecord position){
        Logger.d("AcmeDrivingRecorder", position.toString());
        // Both stores are written under one lock hold, so an upload cannot run between the raw
        // position save and the segment update; the current navSessionId is attached to the
        // segment.
        synchronized (lock) {
            //保存位置信息到数据库
            DrivingPositionStore.getInstance(DrivingManager.getInstance().getContext()).save(position);
            //收集位置信息，分段保存
            DrivingItemHelper.getInstance(DrivingManager.getInstance().getContext()).recordItem(position, navSessionId);
        }
    }

    /**
     * 开始记录行驶信息
     */
    public void startRecording() {
        synchronized (lock) {
            SessionRecord lastSession = SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).getSession();
            TrackPointAlt lastPosition = LastPositionStore.getInstance(DrivingManager.getInstance().getContext()).getLastPosition();
            int diff = 0;
            if (null != lastPosition) {
                long now = System.currentTimeMillis();
                // Clamped to Integer.MAX_VALUE so a very old last position stays positive after
                // the int cast; a position 30 days old (2,592,000,000 ms) becomes 2,147,483,647,
                // which still counts as older than five minutes.
                diff = (int) Math.min(now - lastPosition.getUpdatedAt(), Integer.MAX_VALUE);
            }
            Logger.d("AcmeDrivingRecorder", "recordStart. recover last lastSession = " + lastSession + ", diff = " + diff);

            // Pending events are uploaded or cleared before the settlement decision, whichever
            // branch follows.
            uploadAllEvents();
            // The previous session is settled only when the last position is at least five minutes
            // old and a titled session exists; with no stored position diff stays 0, so nothing is
            // settled. A position 240,000 ms old keeps the session open, one 360,000 ms old closes
            // it.
            if(!isWithinFiveMinutes(diff) && null != lastSession && !TextUtils.isEmpty(lastSession.getTitle())) {
                Logger.i("AcmeDrivingRecorder", "结算上次驾驶！" + lastSession.getTitle());
                SessionRecord sessionRecord = SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).fillGeoRecord(lastSession, lastPosition);
                if (null != sessionRecord) {
                    uploadSessionInfo(sessionRecord);
                }
                // Clearing by title after the upload keeps the same session from being settled
                // again on the next start.
                SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).clearSession(lastSession.getTitle());
            }
        }
    }

    /**
     * 暂停记录行驶信息
     */
    public void stopRecording() {
        synchronized (lock) {
            String sessionID = SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).getSessionId();
            Logger.d("AcmeDrivingRecorder", "recordStop. upload current record = " + sessionID);
            // Dropping the builder and JSON makes the next accumulateSpeed start a fresh maximum,
            // while speedSum, sampleCount, lastAvgSpeed and lastStatsTime keep their values.
            rotateStats = null;
            statsJson = null;
            // Events are uploaded only when a session id exists; otherwise uploadAllEvents would
            // just log and return false.
            if(!TextUtils.isEmpty(sessionID)){
                uploadAllEvents();
            }
        }
    }

    /**
     * 结束并上传一次行驶记录
     */
    public void endRecording() {
        // Unlike startRecording, this path settles the session without the five-minute check and
        // takes no lock until uploadAllEvents does.
        SessionRecord lastSession = SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).getSession();
        TrackPointAlt lastPosition = LastPositionStore.getInstance(DrivingManager.getInstance().getContext()).getLastPosition();
        SessionRecord sessionRecord = SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).fillGeoRecord(lastSession, lastPosition);
        if (null != sessionRecord) {
            // Session info is sent before the events, and the session is cleared only afterwards,
            // so both uploads read the same session.
            uploadSessionInfo(sessionRecord);
        }

        int diff = 0;
        if (null != lastPosition) {
            long now = System.currentTimeMillis();
            diff = (int) (now - lastPosition.getUpdatedAt());
        }
        Logger.d("AcmeDrivingRecorder", "recordEnd. lastSession = " + sessionRecord + ", diff = " + diff);

        uploadAllEvents();
        // Clearing is keyed by the filled record's title; if fillGeoRecord returned null the
        // stored session is left in place.
        if(null != sessionRecord && !TextUtils.isEmpty(sessionRecord.getTitle())) {
            SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).clearSession(sessionRecord.getTitle());
        }
    }

    /**
     * 两次事件间隔小于10S时，不记录
     *
     * @return yes or no
     * @param motionEvent
     */
    private boolean canRecordMotion(OverSpeedRecord motionEvent){
        // The first event ever seen is always accepted and becomes the reference.
        if(null == lastMotion){
            lastMotion = motionEvent;
            return true;
        }

        long lt = lastMotion.location.getTime();
        long gt = motionEvent.location.getTime();
        // Compares fix times, not arrival times, using the absolute gap so an earlier fix is
        // throttled too. With a reference at 100,000 ms, events at 105,000 and 95,000 are dropped
        // and the reference stays; one at 112,000 is accepted and becomes the new reference.
        if(Math.abs(gt - lt) < 10 * 1000){
            return false;
        }else{
            lastMotion = motionEvent;
            return true;
        }
    }

    /**
     * 保存超速事件到数据库
     * @param motionEvent
     */
    private void saveMotionEvent(OverSpeedRecord motionEvent){
        synchronized (lock){
            SpeedingRecordStore.getInstance(DrivingManager.getInstance().getContext()).insertRecord(motionEvent);
        }
    }

    /**
     * 判断是否需要记录急加速事件
     *
     * @param acceleration 事件信息
     * @return 是否需要记录
     */
    private boolean canRecordAcceleration(SpeedUpRecord acceleration){
        if(null == lastAcceleration){
            lastAcceleration = acceleration;
            return true;
        }

        // Spacing is measured between the end locations of two speed-ups, so events that overlap
        // still pass when their ends are 10 s apart.
        long lt = lastAcceleration.endLocation.getTime();
        long gt = acceleration.endLocation.getTime();
        long duration = gt - lt;
        Logger.d("AcmeDrivingRecorder", "canRecordAccelerating: " + lt +"->"+ gt + ", " + Math.abs(duration));
        if(Math.abs(duration) < 10 * 1000){
            return false;
        }else{
            lastAcceleration = acceleration;
            return true;
        }
    }

    /**
     * 保存急加速事件
     *
     * @param acceleration 急加速信息
     */
    private void saveAcceleration(SpeedUpRecord acceleration){
        synchronized (lock){
            AccelerationRecordStore.getInstance(DrivingManager.getInstance().getContext()).insertRecord(acceleration);
            if(toastEnabled) {
                // The spoken text carries the raw speedDiff value.
                TtsManager.getInstance().speak("急加速:" + acceleration.speedDiff, 0);
            }
        }
    }


    /**
     * 判断是否需要记录急减速事件
     *
     * @param deceleration 事件信息
     * @return 是否需要记录
     */
    private boolean canRecordDeceleration(SlowDownRecord deceleration){
        if(null == lastDeceleration){
            lastDeceleration = deceleration;
            return true;
        }

        // Same 10-second rule as acceleration, but with its own reference, so a brake 2 s after a
        // speed-up is still recorded.
        long lt = lastDeceleration.endLocation.getTime();
        long gt = deceleration.endLocation.getTime();
        long duration = gt - lt;
        Logger.d("AcmeDrivingRecorder", "canRecordDecelerating: " + lt +"->"+ gt + ", " + Math.abs(duration));
        if(Math.abs(duration) < 10 * 1000){
            return false;
        }else{
            lastDeceleration = deceleration;
            return true;
        }
    }

    /**
     * 保存急减速事件
     *
     * @param deceleration 急减速信息
     */
    private void saveDeceleration(SlowDownRecord deceleration){
        synchronized (lock){
            DecelerationRecordStore.getInstance(DrivingManager.getInstance().getContext()).insertRecord(deceleration);
            if(toastEnabled) {
                TtsManager.getInstance().speak("急减速:" + deceleration.speedDiff, 0);
            }
        }
    }


    /**
     * 判断是否要记录急转弯事件
     *
     * @param turn 事件信息
     * @return 是否需要记录
     */
    private boolean canRecordTurn(TurnRecord turn){
        if(null == lastTurn){
            lastTurn = turn;
            return true;
        }

        // Turns use the end location time as well, with a reference separate from the other event
        // types.
        long lt = lastTurn.endLocation.getTime();
        long gt = turn.endLocation.getTime();
        if(Math.abs(gt - lt) < 10 * 1000){
            return false;
        }else{
            lastTurn = turn;
            return true;
        }
    }

    /**
     * 保存急转弯事件到数据库
     *
     * @param turn 事件信息
     */
    private void saveTurn(TurnRecord turn){
        synchronized (lock){
            DrivingTurningStore.getInstance(DrivingManager.getInstance().getContext()).save(turn);
            if(toastEnabled) {
                // For turns the radius is spoken rather than a speed difference.
                TtsManager.getInstance().speak("急转弯:" + turn.radius, 0);
            }
        }
    }

    private void uploadSessionInfo(SessionRecord sessionRecord) {
        // Without a titled session there is no id for the file name or the sessionId key, so
        // nothing is written.
        if (null == sessionRecord || TextUtils.isEmpty(sessionRecord.getTitle())) {
            Logger.w("AcmeDrivingRecorder", "uploadSessionInfo failed, no session exist!!!");
            return;
        }

        // Field mapping: title is the session id, summary the user id, detail the phone number,
        // and code and label the device name and id.
        String sessionID = sessionRecord.getTitle();
        sessionRecord.getTag();
        String userID = sessionRecord.getSummary();
        String phone = sessionRecord.getDetail();
        JSONObject sessionInfo = new JSONObject();
        try {
            sessionInfo.put("logVersion", LogBody.logVersion);
            sessionInfo.put("userId", userID);
            sessionInfo.put("phone", phone);
            sessionInfo.put("sessionId", sessionID);
            sessionInfo.put("startTime", sessionRecord.getCreatedAt());
            // note and status must hold JSON object text; a JSONException skips the remaining
            // keys, but the partly built object is still written and uploaded below.
            JSONObject start = new JSONObject(sessionRecord.getNote());
            sessionInfo.put("start", start);
            sessionInfo.put("endTime", sessionRecord.getUpdatedAt());
            JSONObject end = new JSONObject(sessionRecord.getStatus());
            sessionInfo.put("end", end);
            sessionInfo.put("device", sessionRecord.getCode());
            sessionInfo.put("deviceId", sessionRecord.getLabel());
            // An empty extra becomes an empty object instead of a parse error.
            JSONObject carData = TextUtils.isEmpty(sessionRecord.getExtra()) ? new JSONObject() : new JSONObject(sessionRecord.getExtra());
            sessionInfo.put("carData", carData);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("AcmeDrivingRecorder", "uploadSessionInfo Exception", e);
        }

        File logFile = DrivingLogUploader.createDrLogFile(DrivingManager.getInstance().getContext(), sessionID);
        try {
            //写入日志文件
            FileWriter file = new FileWriter(logFile);
            // The writer is closed in finally so a failed write does not leave the file open; the
            // upload starts only after the close.
            try {
                file.write(sessionInfo.toString());
            } finally {
                file.close();
            }
            //上传日志文件
            DrivingLogUploader.uploadDrLog(logFile);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write or upload deletes the file so no partial log stays on disk.
            logFile.delete();
            Logger.e("AcmeDrivingRecorder", "report Driving exception", e);
        }

        Logger.i("AcmeDrivingRecorder", "report Driving session = " + sessionInfo.toString());
    }

    public void setNavSessionId(String sessionId) {
        synchronized (lock){
            // Only changes are logged; the new id applies to segments recorded after this call.
            if(!TextUtils.equals(navSessionId, sessionId)) {
                navSessionId = sessionId;
                Logger.i("AcmeDrivingRecorder", "setNavSessionId = " + sessionId);
            }
        }
    }

    public void setDevice(String device) {
        synchronized (lock) {
            if (!TextUtils.equals(deviceName, device)) {
                this.deviceName = device;
                Logger.i("AcmeDrivingRecorder", "setDevice = " + device);
                // The device name reaches the session extra only when it differs from the last one
                // set.
                SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).setSessionExtra(device);
            }
        }
    }

    /**
     * Called per navigation sample; keeps the maximum hour value and a running speed sum, and
     * every 10 s publishes the maximum and a smoothed average as the session tag. Example: the
     * first call with icon type 80 gives sum 80 over count 2, average 40, published (0+40)/2 = 20;
     * three later samples of 60 give 180 over 4 = 45, published (40+45)/2 = 42.
     */
    public void accumulateSpeed(NaviInfoBuilder navInfo){
        synchronized (lock) {
            if (null == rotateStats) {
                rotateStats = new NaviInfoBuilder();
            }
            if (null == statsJson) {
                statsJson = new JSONObject();
            }
            rotateStats.setHour(Math.max(rotateStats.getHour(), navInfo.getHour()));
            speedSum += navInfo.getIconType();
            sampleCount++;
            // The limit speed is copied from the latest sample on each call, without averaging.
            rotateStats.setLimitSpeed(navInfo.getLimitSpeed());
            try {
                // Publishing resets the sum and count, so each average covers only the samples
                // since the last publish.
                if (System.currentTimeMillis() - lastStatsTime >= 10 * 1000) {
                    int newSpeed = speedSum / sampleCount;
                    rotateStats.setIconType((lastAvgSpeed + newSpeed) / 2);
                    lastAvgSpeed = newSpeed;
                    sampleCount = 1;
                    speedSum = 0;
                    statsJson.put("maxRotate", rotateStats.getHour());
                    statsJson.put("obdAvgSpeed", rotateStats.getIconType());
                    // The JSON is overwritten as a whole each time, so the session tag always
                    // holds the latest maxRotate and obdAvgSpeed.
                    SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).setSessionTag(statsJson.toString());
                    lastStatsTime = System.currentTimeMillis();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传记录，并清理数据库
     */
    public boolean uploadAllEvents() {
        // Builds one event log for the current session, writes and uploads it, then purges the
        // session's stored data; returns true only when a log was built.
        synchronized (lock) {
            SessionRecord lastSession = SessionItemHelper.getInstance(DrivingManager.getInstance().getContext()).getSession();
            TrackPointAlt lastPosition = LastPositionStore.getInstance(DrivingManager.getInstance().getContext()).getLastPosition();
            int diff = 0;
            if (null != lastPosition) {
                long now = System.currentTimeMillis();
                diff = (int) (now - lastPosition.getUpdatedAt());
            }
            // With no titled session it returns false and leaves the stores untouched.
            if (null == lastSession || TextUtils.isEmpty(lastSession.getTitle())) {
                Logger.w("AcmeDrivingRecorder", "uploadAllEvtInfo failed, no session exist!!!");
                return false;
            }
            String sessionID = lastSession.getTitle();
            String deviceID = lastSession.getTag();
            String userID = lastSession.getSummary();
            String phone = lastSession.getDetail();

            //查询行驶段及位置信息
            List<CoordinateRangeRecord> drivingList = DrivingItemHelper.getInstance(DrivingManager.getInstance().getContext()).queryItemsBySession(sessionID);
            DrivingPositionStore.getInstance(DrivingManager.getInstance().getContext()).queryByRoad(sessionID);

            //查询急加速条件
            List<AccuracyRecord> accelerationList = AccelerationRecordStore.getInstance(DrivingManager.getInstance().getContext()).queryAccelerationBySession(sessionID);

            //查询急减速条件
            List<TrackPointFull> decelerationList = DecelerationRecordStore.getInstance(DrivingManager.getInstance().getContext()).queryDecelerationBySession(sessionID);

            //查询急转弯条件
            List<TrackPointExtended> turningList = DrivingTurningStore.getInstance(DrivingManager.getInstance().getContext()).queryByRoad(sessionID);

            //查询超速事件
            List<NumericRecord> speedingList = SpeedingRecordStore.getInstance(DrivingManager.getInstance().getContext()).querySpeedingBySession(sessionID);

            // Only the first driving segment is reported; an empty list goes straight to clearing.
            if(drivingList.size() > 0){
                CoordinateRangeRecord record = drivingList.get(0);
                if(isQualifiedSession(record)){
                    Logger.d("AcmeDrivingRecorder", "uploadAllEvtInfo, sessionID:" + sessionID + ", deviceID:" + deviceID +
                            ", userID:" + userID + ", intervalTime:" + diff + ", navSessionId:" +
                            navSessionId);

                    JSONObject jsonLog = new JSONObject();
                    try {
                        jsonLog.put("logVersion", LogBody.logVersion);
                        jsonLog.put("deviceId", deviceID);
                        jsonLog.put("userId", userID);
                        jsonLog.put("phone", phone);
                        jsonLog.put("sessionId", sessionID);
                        jsonLog.put("event", "driving_event");
                        // navSessionId in the log comes from the segment type, the id stored by
                        // onDrivingSession, not from the current field.
                        jsonLog.put("navSessionId", record.getType());
                        jsonLog.put("start_time", record.getStartTime());
                        jsonLog.put("end_time", record.getEndTime());
                        // Milliseconds to seconds with truncation: start 1,000,000 and end
                        // 1,125,000 give 125.
                        long costTime = (record.getEndTime() - record.getStartTime()) / 1000;
                        jsonLog.put("cost_time", costTime);
                        jsonLog.put("start_location", record.getStartPlace());
                        jsonLog.put("start_point", record.startCoordinateText());
                        jsonLog.put("end_location", record.getEndPlace());
                        jsonLog.put("end_point", record.endCoordinateText());
                        jsonLog.put("mileage", record.getIndex());
                        jsonLog.put("max_speed", record.getDuration());
                        // Distance divided by rank, truncated to int: 1,230 over 20 gives 61.
                        jsonLog.put("avg_speed", (int) (record.getDistance() / record.getRank()));
                        jsonLog.put("ver", dataVersion);
                        Logger.d("AcmeDrivingRecorder", "speed sum = " + record.getDistance() + ", point sum = " + record.getRank() + (TextUtils.isEmpty(record.getType()) ? "" : (", navSessionId:" + record.getType())));

                        // fast speed up info
                        JSONArray fastSpeedUpArray = new JSONArray();
                        // Each speed-up becomes one comma-joined string: latitude, longitude,
                        // timestamp, two magnitude fields, accuracy formatted with speedFormat,
                        // and the address or an empty string so the field count stays at seven.
                        for (AccuracyRecord acceleration : accelerationList) {
                            String entityData = acceleration.getLatitude() + "," +
                                    acceleration.getLongitude() + "," +
                                    acceleration.getTimestamp() + "," +
                                    acceleration.getWidth() + "," +
                                    acceleration.getHeight() + "," +
                                    speedFormat.format(acceleration.getAccuracy()) + "," +
                                    (TextUtils.isEmpty(acceleration.getAddress()) ? "" : acceleration.getAddress());
                            fastSpeedUpArray.put(entityData);
                        }

                        jsonLog.put("fast_speed_up", fastSpeedUpArray);

                        // fast brake info
                        JSONArray fastBrakeArray = new JSONArray();
                        // Brakes use the same seven-field layout, with count and level as the
                        // magnitude fields.
                        for (TrackPointFull deceleration : decelerationList) {
                            String entityData = deceleration.getLatitude() + "," +
                                    deceleration.getLongitude() + "," +
                                    deceleration.getTimestamp() + "," +
                                    deceleration.getCount() + "," +
                                    deceleration.getLevel() + "," +
                                    speedFormat.format(deceleration.getAccuracy()) + "," +
                                    (TextUtils.isEmpty(deceleration.getAddress()) ? "" : deceleration.getAddress());
                            fastBrakeArray.put(entityData);
                        }

                        jsonLog.put("fast_brake", fastBrakeArray);

                        // fast swerve info
                        JSONArray fastSwerveArray = new JSONArray();
                        // Turn strings put duration where the others have a timestamp and carry no
                        // formatted accuracy, so they have six fields.
                        for (TrackPointExtended turning : turningList) {
                            String entityData = turning.getLatitude() + "," +
                                    turning.getLongitude() + "," +
                                    turning.getDuration() + "," +
                                    turning.getCount() + "," +
                                    turning.getLevel() + "," +
                                    (TextUtils.isEmpty(turning.getAddress()) ? "" : turning.getAddress());
                            fastSwerveArray.put(entityData);
                        }

                        jsonLog.put("fast_swerve", fastSwerveArray);

                        // over speed info
                        JSONArray overspeedArray = new JSONArray();
                        // Overspeed strings have six fields, with height before width, the reverse
                        // of the speed-up order.
                        for (NumericRecord specing : speedingList) {
                            String entityData = specing.getLatitude() + "," +
                                    specing.getLongitude() + "," +
                                    specing.getTimestamp() + "," +
                                    specing.getHeight() + "," +
                                    specing.getWidth() + "," +
                                    (TextUtils.isEmpty(specing.getAddress()) ? "" : specing.getAddress());
                            overspeedArray.put(entityData);
                        }

                        jsonLog.put("overspeed", overspeedArray);

                        // Always sent as an empty array.
                        jsonLog.put("road_condition", new JSONArray());
                    } catch (JSONException e) {
                        // A JSONException leaves jsonLog partly filled, and that partial object is
                        // still written and uploaded.
                        e.printStackTrace();
                    }
                    Logger.d("AcmeDrivingRecorder", "report event = " + jsonLog.toString());

                    File logFile = DrivingLogUploader.createEvLogFile(DrivingManager.getInstance().getContext(), sessionID);
                    try {
                        FileWriter file = new FileWriter(logFile);
                        try {
                            file.write(jsonLog.toString());
                        } finally {
                            file.close();
                        }
                        DrivingLogUploader.uploadEvLog(logFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        logFile.delete();
                        Logger.e("AcmeDrivingRecorder", "report event exception", e);
                    }

                    // Stores are purged and true is returned even when writing or uploading the
                    // file failed.
                    clearReportedData(sessionID);

                    return true;
                } else {
                    Logger.w("AcmeDrivingRecorder", "invalid DrivingRecord!!");
                }
            }

            // Reached for an empty segment list or a segment failing isQualifiedSession; the
            // session's data is purged without upload and false is returned.
            clearReportedData(sessionID);
        }
        return false;
    }

    private boolean isWithinFiveMinutes(int diff){
        // The limit is 300,000 ms; exactly 300,000 counts as outside.
        return diff < 5 * 60 * 1000;
    }

    /**
     * Deletes the segments, raw positions and all four event kinds for the session, so the next
     * upload for that id starts empty.
     */
    private void clearReportedData(String sessionID) {
        DrivingItemHelper.getInstance(DrivingManager.getInstance().getContext()).clearItems(sessionID);
        DrivingPositionStore.getInstance(DrivingManager.getInstance().getContext()).deleteByRoad(sessionID);
        AccelerationRecordStore.getInstance(DrivingManager.getInstance().getContext()).deleteBySession(sessionID);
        DecelerationRecordStore.getInstance(DrivingManager.getInstance().getContext()).deleteBySession(sessionID);
        DrivingTurningStore.getInstance(DrivingManager.getInstance().getContext()).deleteByRoad(sessionID);
        SpeedingRecordStore.getInstance(DrivingManager.getInstance().getContext()).deleteBySession(sessionID);
        Logger.d("AcmeDrivingRecorder", "report & clear data success = " + sessionID);
    }

    /**
     * Always prints one decimal and no leading zero: 3.456 prints 3.5 and 0.5 prints .5.
     */
    DecimalFormat speedFormat = new DecimalFormat("##.0");

    /**
     * 条件为：起点坐标有效 并且 开车总时长 >= 1分钟
     * @param record 导航行驶段信息
     * @return 是否符合上传条件
     */
    private boolean isQualifiedSession(CoordinateRangeRecord record){
        double lt = record.getStartLatitude();
        double lg = record.getStartLongitude();
        // Rejected only when both start latitude and longitude are below 10; a start of (5.0,
        // 120.0) passes, (0.0, 0.0) fails.
        if(lt < 10 && lg < 10){
            return false;
        }
        // The segment's count must be at least 60,000; 59,999 fails.
        if(record.getCount() < 60 * 1000){
            return false;
        }
        return true;
    }
}
