/*
 * Turns a stream of location fixes into driving events. Each fix given to onLocation is filtered
 * first. An accepted fix is checked for speeding. When an earlier accepted fix exists, the new one
 * is also compared with it for a speed-up or slow-down and for a turn, and the fix is then
 * reported as a position record. lastLocation is the only state kept between calls, so results
 * depend on the order fixes arrive in. Records go to the one listener set through setListener;
 * with none set, no record is built.
 */
package com.dorbevan.drivinganalysis.detection;

import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.drivinganalysis.detection.listener.DrivingEventListener;
import com.dorbevan.drivinganalysis.event.OverSpeedRecord;
import com.dorbevan.drivinganalysis.event.PositionRecord;
import com.dorbevan.drivinganalysis.event.SlowDownRecord;
import com.dorbevan.drivinganalysis.event.SpeedUpRecord;
import com.dorbevan.drivinganalysis.event.TurnRecord;
import com.dorbevan.drivinganalysis.session.Session;

public class DrivingEventDetector {

    private static final String TAG = "AcmeDrivingAnalyser";

    // Milliseconds per second
    private static final float SECOND = 1000.0F;

    /**
     * The last fix that passed isValidLocation; rejected fixes never replace it, so comparisons
     * span any gap they leave.
     */
    private AILocation lastLocation = null;

    private DrivingEventListener listener = null;

    public void setListener(DrivingEventListener l) { listener = l; }

    /**
     * The first accepted fix can only give a speeding record and a position record. Acceleration
     * and deceleration exclude each other and both are skipped when the speed is unchanged; the
     * turn check runs either way.
     */
    public void onLocation(AILocation location) {
        if (!isValidLocation(location)) return;
        checkSpeeding(location);
        if (lastLocation != null) {
            if (location.getSpeed() > lastLocation.getSpeed()) {
                checkAcceleration(location);
            } else if (location.getSpeed() < lastLocation.getSpeed()) {
                checkDeceleration(location);
            }
            checkTurn(location);
        }
        reportState(location);
        // Stored only after every check, so each check sees the earlier fix here and the new one
        // in its argument.
        lastLocation = location;
    }

    /**
     * Rejects null, any provider other than GPS, and a latitude or longitude below 10. When the
     * fixes are under one second apart, a move of more than 5 m is rejected, e.g. 8 m within 400
     * ms.
     */
    private boolean isValidLocation(AILocation currentLocation) {
        if (currentLocation == null) return false;
        if (!TextUtils.equals(currentLocation.getProvider(), LocationManager.GPS_PROVIDER)) return false;
        if (currentLocation.getLatitude() < 10 || currentLocation.getLongitude() < 10) return false;
        if (lastLocation != null && currentLocation != null) {
            float timeDelta = Math.abs(currentLocation.getTime() - lastLocation.getTime());
            if (timeDelta < 1 * SECOND) {
                float[] results = new float[2];
                Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                        currentLocation.getLatitude(), currentLocation.getLongitude(), results);
                // A jump of more than 5 m within one second is rejected
                if (results[0] > 5) return false;
                float seconds = timeDelta / SECOND;
                if (seconds < 1) seconds = 1;
                if (results[0] / seconds > 70) return false;
            }
        }
        return true;
    }

    /**
     * The limit is the Session's getRetryCount value; zero or less turns the check off. The speed
     * is truncated and must exceed 1.2 times the limit: a limit of 50 gives a threshold of 60, so
     * 61 is flagged but 60.9, truncated to 60, is not.
     */
    private void checkSpeeding(AILocation location) {
        int speedLimit = Session.getInstance().getRetryCount();
        if (speedLimit <= 0) return;
        int currentSpeed = (int) location.getSpeed();
        if (currentSpeed > speedLimit * 1.2) {
            Logger.i(TAG, "speeding cur = " + currentSpeed + ", limit = " + speedLimit * 1.2);
            if (listener != null) {
                OverSpeedRecord record = new OverSpeedRecord();
                record.currentSpeed = currentSpeed;
                record.speedLimit = speedLimit;
                record.roadName = getCity();
                record.location = copyLocation(location);
                listener.onSpeeding(record);
            }
        }
    }

    /**
     * Skipped when the earlier speed is below 10. The rate is the speed gain over the gap in
     * seconds: 20 to 40 over 1000 ms gives 20, above 13, so speedDiff is 20 / 3.6, about 5.56.
     */
    private void checkAcceleration(AILocation location) {
        if (lastLocation.getSpeed() < 10) return;
        long timeBefore = lastLocation.getTime();
        float time = (location.getTime() - timeBefore) / SECOND;
        // A negative interval, from timestamps running backwards, or a zero one is taken as one second.
        time = time <= 0 ? 1 : time;
        float acceleration = (location.getSpeed() - lastLocation.getSpeed()) / time;
        if (acceleration > 13.0F && listener != null) {
            SpeedUpRecord record = new SpeedUpRecord();
            record.roadName = getCity();
            record.startSpeed = (int) lastLocation.getSpeed();
            record.endSpeed = (int) location.getSpeed();
            record.speedDiff = acceleration / 3.6f;
            record.startLocation = copyLocation(lastLocation);
            record.endLocation = copyLocation(location);
            listener.onAcceleration(record);
        }
    }

    /**
     * Here the cutoff of 10 applies to the new speed, so a slowdown ending below 10 is never
     * reported. 50 to 30 over 1 s gives 20, which is above 13 and sends a record.
     */
    private void checkDeceleration(AILocation location) {
        if (location.getSpeed() < 10) return;
        long timeBefore = lastLocation.getTime();
        float time = (location.getTime() - timeBefore) / SECOND;
        time = time <= 0 ? 1 : time;
        float deceleration = (lastLocation.getSpeed() - location.getSpeed()) / time;
        if (deceleration > 13.0F && listener != null) {
            SlowDownRecord record = new SlowDownRecord();
            record.roadName = getCity();
            record.startSpeed = (int) lastLocation.getSpeed();
            record.endSpeed = (int) location.getSpeed();
            record.speedDiff = deceleration / 3.6f;
            record.startLocation = copyLocation(lastLocation);
            record.endLocation = copyLocation(location);
            listener.onDeceleration(record);
        }
    }

    /**
     * The bearing gap is folded so the shorter way round is used: bearings 350 and 10 give 340,
     * then 20.
     */
    private void checkTurn(AILocation location) {
        int startDirection = (int)lastLocation.getBearing();
        int endDirection = (int)location.getBearing();
        int turnRadius = Math.abs(endDirection - startDirection);
        if (turnRadius >= 180) turnRadius = 360 - turnRadius;
        // The cast applies to the sum before the integer division, so 41.5 and 40 give 81, then
        // 40, which fails the test below.
        int averageSpeed = (int) (lastLocation.getSpeed() + location.getSpeed()) / 2;
        if (averageSpeed > 40.0F && turnRadius >= 45 &&
                listener != null) {
            TurnRecord record = new TurnRecord();
            record.roadName = getCity();
            record.startSpeed = (int) lastLocation.getSpeed();
            record.endSpeed = (int) location.getSpeed();
            record.startDirection = (int)lastLocation.getBearing();
            record.endDirection = (int)location.getBearing();
            record.radius = turnRadius;
            record.startLocation = copyLocation(lastLocation);
            record.endLocation = copyLocation(location);
            listener.onTurn(record);
        }
    }

    /**
     * Sent for each accepted fix. The speed field takes the Session's getEventCount value, not the
     * fix's speed.
     */
    private void reportState(AILocation location) {
        if (listener != null) {
            PositionRecord record = new PositionRecord();
            record.location = copyLocation(location);
            record.roadName = getCity();
            record.speed = Session.getInstance().getEventCount();
            listener.onState(record);
        }
    }

    /**
     * Gives the Session's getUserToken value, turning an empty string into null.
     */
    private String getCity() {
        String city = Session.getInstance().getUserToken();
        if (!TextUtils.isEmpty(city)) return city;
        return null;
    }

    /**
     * Builds a new AILocation field by field, so a record holds its own object instead of the one
     * passed to onLocation or kept in lastLocation.
     */
    private AILocation copyLocation(AILocation location) {
        AILocation newLocation = new AILocation(location.getProvider());
        newLocation.reset();
        newLocation.setLatitude(location.getLatitude());
        newLocation.setLongitude(location.getLongitude());
        newLocation.setBearing(location.getBearing());
        newLocation.setAccuracy(location.getAccuracy());
        newLocation.setAltitude(location.getAltitude());
        newLocation.setSpeed(location.getSpeed());
        newLocation.setTime(location.getTime());
        newLocation.setCity(location.getCity());
        newLocation.setIsFromMockProvider(location.isIsFromMockProvider());
        newLocation.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
        newLocation.setHasAccuracy(location.isHasAccuracy());
        newLocation.setHasAltitude(location.isHasAltitude());
        newLocation.setHasSpeed(location.isHasSpeed());
        newLocation.setHasBearing(location.isHasBearing());
        newLocation.setExtras(location.getExtras());
        return newLocation;
    }

}
