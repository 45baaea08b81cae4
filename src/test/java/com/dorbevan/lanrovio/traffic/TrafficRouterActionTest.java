/*
 * Drives the traffic provider through the same router call the voice process makes, running each
 * command on its own thread so the test can keep settling the main looper while the route waits.
 * setUp brings the app up to the page after the start screen, then grants location access and
 * enables GPS. The first test opens the traffic map, turns its broadcast off and on again, and
 * exits it. The second checks that a route command with empty data returns and leaves the map
 * open.
 */
package com.dorbevan.lanrovio.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.traffic.prefs.TrafficPrefs;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Traffic voice commands as the voice process routes them (on a binder thread) to the "traffic" provider. */
@RunWith(RobolectricTestRunner.class)
public class TrafficRouterActionTest {
    /**
     * The Robolectric application, shared by the router calls and the preference checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        // the app's services come up with the page that follows the start (the login page)
        assertNotNull(AppHarness.follow());
        // Both location permissions and an enabled GPS provider are in place before any traffic
        // command is routed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Sends a command whose data is an empty JSON object.
     */
    private Thread command(String command) {
        return command(command, "{}");
    }

    /**
     * Starts the route on a new thread and returns that thread already running. blockingFirst
     * blocks its caller until the router answers, so running it off the test thread lets the test
     * keep settling the main looper meanwhile. Callers join with a timeout and use isAlive to see
     * whether the route returned.
     */
    private Thread command(String command, String data) {
        Thread t = new Thread(() -> LocalRouter.with(app).route(app, RouterRequestBuilder.create(app).setPackage("com.dorbevan.lite")
                .setModule("traffic").setAction("traffic").addParam("type", "command").addParam("command", command).addParam("data", data)).blockingFirst());
        t.start();
        return t;
    }

    @Test
    public void voiceOpensTheTrafficMapAndSwitchesItsBroadcast() throws Exception {
        // The route is still pending while the map opens. It is joined only after the activity is
        // checked, and isAlive afterwards shows that it returned within the join timeout plus one
        // settle.
        Thread open = command("com.dorbevan.traffic.init");
        AppHarness.settle(1000);
        Activity traffic = AppHarness.follow();
        assertNotNull("the traffic map did not open", traffic);
        assertEquals(TrafficActivity.class, traffic.getClass());
        open.join(5000);
        AppHarness.settle(1000);
        assertFalse(open.isAlive());

        // Close runs before open, and the preference is read after a settle each time, so the
        // toggle is seen in both directions.
        command("com.dorbevan.traffic.play.close").join(5000);
        AppHarness.settle(500);
        assertFalse(TrafficPrefs.isTrafficEnabled(app));
        command("com.dorbevan.traffic.play.open").join(5000);
        AppHarness.settle(500);
        assertTrue(TrafficPrefs.isTrafficEnabled(app));

        command("com.dorbevan.traffic.exit").join(5000);
        AppHarness.settle(500);
        assertTrue(traffic.isFinishing());
    }

    @Test
    public void voiceRouteWithoutDataKeepsTheTrafficMapOpen() throws Exception {
        // An empty string, not "{}", is passed as data. The route must still return, and the map
        // must stay up rather than finish.
        Thread route = command("com.dorbevan.traffic.route", "");
        AppHarness.settle(1000);
        Activity traffic = AppHarness.follow();
        assertNotNull("the traffic map did not open", traffic);
        route.join(5000);
        AppHarness.settle(1000);
        assertFalse(route.isAlive());
        assertFalse(traffic.isFinishing());
    }
}
