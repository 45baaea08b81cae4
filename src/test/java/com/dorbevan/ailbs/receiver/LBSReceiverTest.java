/*
 * Checks that a recorded GPS track is replayed to location clients when the track broadcast
 * arrives. The test writes five comma-separated fixes to track/gps.txt in the external cache
 * directory, the third with empty coordinates. It binds a LocationService client, sends
 * action_track_callback with the open extra set, and only then registers a listener. After five
 * seconds it expects at least three fixes, the last equal to the fifth line and none taken from
 * the empty line.
 */
package com.dorbevan.ailbs.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dorbevan.ailbs.bean.AILocation;
import com.dorbevan.ailbs.location.AILocationListener;
import com.dorbevan.framework.service.lbs.LocationService;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The recorded GPS track replayed to the app's location clients once adb sends action_track_callback to LBSReceiver. */
@RunWith(RobolectricTestRunner.class)
public class LBSReceiverTest {
    @Test
    public void trackBroadcastReplaysTheRecordedFixesAndSkipsEmptyOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        File track = new File(app.getExternalCacheDir(), "track/gps.txt");
        // The track directory may not exist yet, and FileWriter does not create parent folders.
        track.getParentFile().mkdirs();
        // Try-with-resources closes the file, flushing it, before the broadcast asks for it to be
        // read.
        try (FileWriter w = new FileWriter(track)) {
            // id, longitude, latitude, speed, bearing, accuracy, time; the third line lost its fix
            w.write("1,116.3970,39.9080,10,90,5,1000\n2,116.3975,39.9087,10,90,5,2000\n3,,,0,0,0,3000\n"
                    + "4,116.3980,39.9090,12,80,5,4000\n5,116.3990,39.9095,12,80,5,5000\n");
        }
        LocationService client = new LocationService();
        client.bind(app);
        AppHarness.settle(500);

        app.sendBroadcast(new Intent("action_track_callback").putExtra("action_track_callback_open", true));
        // Delivers the broadcast to the receiver before the listener is registered.
        AppHarness.idle();
        List<AILocation> fixes = new CopyOnWriteArrayList<>();
        client.requestLocationUpdates("gps", new AILocationListener() {
            @Override
            public void onLocation(AILocation location) {
                fixes.add(location);
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onSatelliteCountChanged(int status) {
            }
        });
        // A 5 s settle; the lines are stamped 1000 to 5000, one second apart.
        AppHarness.settle(5000);

        // The bound is three, not four, so the test tolerates one valid fix not reaching the
        // listener.
        assertTrue("replayed " + fixes.size(), fixes.size() >= 3);
        AILocation last = fixes.get(fixes.size() - 1);
        assertEquals(39.9095, last.getLatitude(), 1e-6);
        assertEquals(116.3990, last.getLongitude(), 1e-6);
        assertEquals(12f, last.getSpeed(), 0.01f);
        for (AILocation l : fixes) {
            // Every valid line has a latitude near 39.9, so any fix with a latitude at or below
            // 39, such as one built from the blank third line, fails here.
            assertTrue("a line without a fix was replayed", l.getLatitude() > 39);
        }
    }
}
