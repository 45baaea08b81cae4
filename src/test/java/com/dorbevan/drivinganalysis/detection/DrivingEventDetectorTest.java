/*
 * Feeds a bare DrivingEventDetector hand-made fixes and collects, in arrival order, every
 * acceleration, deceleration, turn and speeding event its listener gets; each test then checks
 * that list's size and the kinds of its entries.
 */
package com.dorbevan.drivinganalysis.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.LocationManager;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.drivinganalysis.detection.listener.DrivingEventListener;
import com.dorbevan.drivinganalysis.event.OverSpeedRecord;
import com.dorbevan.drivinganalysis.event.PositionRecord;
import com.dorbevan.drivinganalysis.event.SlowDownRecord;
import com.dorbevan.drivinganalysis.event.SpeedUpRecord;
import com.dorbevan.drivinganalysis.event.TurnRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Driving events from GPS fixes one second apart (speeds in km/h). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrivingEventDetectorTest {
    private final List<Object> events = new ArrayList<>();
    private final DrivingEventDetector detector = new DrivingEventDetector();
    /**
     * Fix timestamp in ms, moved one second ahead by each drive; a test may wind it back to repeat
     * a time.
     */
    private long time = 1_000_000L;

    private void drive(String provider, double lat, float speed, float bearing) {
        AILocation l = new AILocation(provider);
        l.setLatitude(lat);
        l.setLongitude(116.4);
        // Set as given, so the speed stays in the km/h of the class comment.
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setTime(time += 1000);
        detector.onLocation(l);
    }

    private void listen() {
        detector.setListener(new DrivingEventListener() {
            // Position updates are not events and are left out of the list.
            public void onState(PositionRecord r) { }
            public void onAcceleration(SpeedUpRecord r) { events.add(r); }
            public void onDeceleration(SlowDownRecord r) { events.add(r); }
            public void onTurn(TurnRecord r) { events.add(r); }
            public void onSpeeding(OverSpeedRecord r) { events.add(r); }
        });
    }

    @Test
    public void hardAccelerationBrakingAndTurnAreDetected() {
        listen();
        drive(LocationManager.GPS_PROVIDER, 39.9000, 30, 0);
        drive(LocationManager.GPS_PROVIDER, 39.9001, 50, 0);
        drive(LocationManager.GPS_PROVIDER, 39.9002, 30, 0);
        drive(LocationManager.GPS_PROVIDER, 39.9003, 60, 0);
        // Same speed as before, but the bearing swings from 0 to 90 degrees, which should give the
        // turn.
        drive(LocationManager.GPS_PROVIDER, 39.9004, 60, 90);
        // Expected order: speed-up 30 to 50, slow-down 50 to 30, an event at index 2 that is not
        // checked, then the turn.
        assertEquals(4, events.size());
        SpeedUpRecord up = (SpeedUpRecord) events.get(0);
        assertEquals(30, up.startSpeed);
        assertEquals(50, up.endSpeed);
        assertTrue(events.get(1) instanceof SlowDownRecord);
        assertTrue(events.get(3) instanceof TurnRecord);
        assertEquals(90, ((TurnRecord) events.get(3)).radius);
    }

    @Test
    public void twoFixesWithOneTimestampGiveAFiniteSpeedChange() {
        listen();
        drive(LocationManager.GPS_PROVIDER, 39.9000, 30, 0);
        // drive adds the second back, so this fix carries the first fix's time, 1_001_000 ms: a 20
        // km/h change over zero seconds, which must not come out infinite.
        time -= 1000;
        drive(LocationManager.GPS_PROVIDER, 39.90001, 50, 0);
        assertEquals(1, events.size());
        assertFalse(Float.isInfinite(((SpeedUpRecord) events.get(0)).speedDiff));
    }

    @Test
    public void gentleDrivingAndNonGpsFixesGiveNoEvents() {
        listen();
        drive(LocationManager.GPS_PROVIDER, 39.9000, 30, 0);
        drive(LocationManager.GPS_PROVIDER, 39.9001, 35, 10);
        // A network fix at 90 km/h and bearing 120 sits between gentle GPS fixes; no event may
        // come from it.
        drive(LocationManager.NETWORK_PROVIDER, 39.9002, 90, 120);
        drive(LocationManager.GPS_PROVIDER, 39.9003, 32, 20);
        assertEquals(0, events.size());
    }
}
