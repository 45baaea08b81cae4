/*
 * Checks that GPS fixes from the platform LocationManager reach a client of the app's
 * LocationService only when location permission is held. The test binds the client, registers a
 * listener while permissions are denied, and simulates a fix. It then grants the permissions,
 * registers a second listener and simulates the same fix again. Fixes records the last location,
 * each status passed to onError and each satellite-count change, so the test compares both the
 * position and the callback sequence.
 */
package com.dorbevan.ailbs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.framework.service.lbs.LocationService;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** GPS fixes reach the app through its location client and AILocationService in the :ailbs process. */
@RunWith(RobolectricTestRunner.class)
public class AILocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A listener that only records; the lists keep every value in arrival order so toString shows
     * the whole sequence.
     */
    static final class Fixes implements AILocationListener {
        AILocation last;
        final List<Integer> statuses = new ArrayList<>();
        final List<Integer> satellites = new ArrayList<>();

        @Override
        public void onLocation(AILocation location) {
            last = location;
        }

        @Override
        public void onError(int error) {
            statuses.add(error);
        }

        @Override
        public void onSatelliteCountChanged(int status) {
            satellites.add(status);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    private static void fix(double lat, double lon) throws Exception {
        // A GPS-provider fix with 5 m accuracy stamped with the current time.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's shadow hands the fix to listeners registered on the manager; the 800 ms
        // settle lets it travel through the service to the client.
        shadowOf(lm).simulateLocation(l);
        AppHarness.settle(800);
    }

    @Test
    public void gpsFixesReachTheClientOnlyWithLocationPermission() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled up front so that only the permission differs between the two halves.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationService client = new LocationService();
        client.bind(app);
        // Gives the client time to bind before its first request.
        AppHarness.settle(500);

        Fixes denied = new Fixes();
        client.requestLocationUpdates("gps", denied);
        AppHarness.settle(500);
        // Same coordinates in both halves, so only the permission decides the outcome.
        fix(31.2304, 121.4737);
        // Null means the denied listener never received any location.
        assertNull("a fix arrived without location permission", denied.last);

        // A fresh listener is registered after granting, so the second request is made with
        // permission held and its results stay apart from the denied one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Fixes granted = new Fixes();
        client.requestLocationUpdates("gps", granted);
        AppHarness.settle(500);
        fix(31.2304, 121.4737);
        assertNotNull("no fix reached the client", granted.last);
        assertEquals(31.2304, granted.last.getLatitude(), 1e-6);
        assertEquals(121.4737, granted.last.getLongitude(), 1e-6);
        assertEquals(LocationManager.GPS_PROVIDER, granted.last.getProvider());
        // getLastLocation must agree with the fix the listener just received.
        assertEquals(31.2304, client.getLastLocation().getLatitude(), 1e-6);
        // the GPS source reports its first fix as status 2 (onError); the satellite count (onSatelliteCountChanged) stays untouched
        assertEquals("[2]", granted.statuses.toString());
        assertEquals("[]", granted.satellites.toString());
    }
}
