/*
 * Drives the running app with simulated GPS fixes and checks what its driving store holds
 * afterwards: setUp brings the app to the home screen with location allowed, drive feeds one fix a
 * second through Robolectric's LocationManager, and the test reads back the session and its
 * acceleration and deceleration records.
 */
package com.dorbevan.drivinganalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dorbevan.drivinganalysis.drivingdb.AccelerationRecordStore;
import com.dorbevan.drivinganalysis.drivingdb.DecelerationRecordStore;
import com.dorbevan.drivinganalysis.drivingdb.SessionItemHelper;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MainActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the phone's GPS fixes of a drive, through the home screen's location listener, open a driving session and store its hard acceleration and braking. */
@RunWith(RobolectricTestRunner.class)
public class DrivingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wall-clock and elapsed-realtime counters that drive moves one second ahead before each fix,
     * so the first fix reads now plus 1000 ms and 2 s of elapsed time.
     */
    private long time = System.currentTimeMillis();
    private long nanos = 1_000_000_000L;

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        // Location permissions are granted before the home screen starts, since the fixes reach
        // the app through that screen's listener.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHarness.start(new Intent(app, MainActivityNew.class));
    }

    private void drive(double lat, float kmh) throws InterruptedException {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(116.4);
        // Location speed is in metres per second: 50 km/h goes in as 50 / 3.6 = 13.9 m/s.
        l.setSpeed(kmh / 3.6f);
        l.setAccuracy(5);
        l.setTime(time += 1000);
        l.setElapsedRealtimeNanos(nanos += 1_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        AppHarness.settle(150);
    }

    @Test
    public void driveIsRecordedWithItsEvents() throws Exception {
        // walking pace opens no session
        drive(39.9000, 10);
        assertNull(SessionItemHelper.getInstance(app).getSession());

        drive(39.9001, 30);
        drive(39.9002, 50);
        drive(39.9003, 30);
        drive(39.9004, 60);
        // Gives the app time to store the session and its records before they are read back.
        AppHarness.settle(500);
        String session = SessionItemHelper.getInstance(app).getSessionId();
        assertNotNull(session);
        // a second hard acceleration within 10 s of the first is not stored again
        assertEquals(1, AccelerationRecordStore.getInstance(app).queryAccelerationBySession(session).size());
        // The one drop, 50 to 30 km/h, gives the single braking record.
        assertEquals(1, DecelerationRecordStore.getInstance(app).queryDecelerationBySession(session).size());
    }
}
