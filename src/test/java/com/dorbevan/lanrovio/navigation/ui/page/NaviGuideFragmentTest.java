/*
 * Starts guidance after a full login and drives it by calling the navigation engine's listeners
 * directly, through the list NaviSteps.engine exposes. Two tests check the arrival: it must
 * replace the guide with a report naming the destination, even when a traffic update follows at
 * once. The third turns the GPS provider off before opening NaviActivity and checks that the
 * prompt's confirm button opens the system location settings. Each test repeats the install,
 * launch, privacy, permission and login steps itself, since there is no shared setup method.
 */
package com.dorbevan.lanrovio.navigation.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviListener;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.route.RouteStrategy;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.NaviSteps;
import com.dorbevan.lanrovio.navigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Turn-by-turn guidance as the route page starts it: what is left of the trip, then the end-of-trip report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NaviGuideFragmentTest {

    @Test
    public void guidanceShowsWhatIsLeftAndEndsWithTheReport() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull(AppLaunch.login(AppHarness.follow()));
        NaviActivity navi = NaviSteps.startGuidance();
        View guide = navi.getFragmentContainer().getTopFragment().getView();
        // 2.4公里 is the remaining distance the guide shows for the trip from the simulated fix to
        // TOWER. It is read before any engine event is played.
        assertEquals("2.4公里", ((TextView) guide.findViewById(R.id.tvDistanceRemain)).getText().toString());

        // Every registered listener gets onArriveDestination, so the guide and any other listener
        // see the arrival as they would from the engine.
        for (AMapNaviListener engine : NaviSteps.engine()) {
            engine.onArriveDestination();
        }
        // The 1.5 s settle lets the switch from guide to report run before the top fragment is
        // read.
        AppHarness.settle(1500);
        View report = navi.getFragmentContainer().getTopFragment().getView();
        assertEquals("东方明珠", ((TextView) report.findViewById(R.id.tv_end_name)).getText().toString());
        // Closing the report must finish NaviActivity. isFinishing turns true when finish() is
        // called, so no settle is needed.
        AppHarness.tap(report.findViewById(R.id.tv_close));
        assertTrue(navi.isFinishing());
    }

    /** The engine's traffic update can come right after the arrival, before the guidance's listener removal has run. */
    @Test
    public void aTrafficUpdateAfterTheArrivalStillEndsWithTheReport() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull(AppLaunch.login(AppHarness.follow()));
        NaviActivity navi = NaviSteps.startGuidance();
        for (AMapNaviListener engine : NaviSteps.engine()) {
            engine.onArriveDestination();
        }
        // Both events are delivered back to back with no settle between them. The traffic update
        // therefore reaches the listeners while the arrival's posted work is still queued, and the
        // report must still appear.
        for (AMapNaviListener engine : NaviSteps.engine()) {
            engine.onTrafficStatusUpdate();
        }
        AppHarness.settle(1500);
        View report = navi.getFragmentContainer().getTopFragment().getView();
        assertEquals("东方明珠", ((TextView) report.findViewById(R.id.tv_end_name)).getText().toString());
    }

    /** With GPS off, guidance asks to turn it on; its 设置 button opens the system location settings. */
    @Test
    public void withGpsOffTheSettingsButtonOpensLocationSettings() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull(AppLaunch.login(AppHarness.follow()));
        Application app = RuntimeEnvironment.getApplication();
        // GPS is disabled before NaviActivity starts. NaviSteps.startGuidance, by contrast,
        // enables it and simulates a fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppHarness.start(new Intent(app, NaviActivity.class).putExtra("dst", new PoiInfo(NaviSteps.TOWER))
                .putExtra("strategy", RouteStrategy.AvoidCongestionAndFast).putExtra("routeid", -1));
        // Drains the starts queued while the activity opened, so the start read after the confirm
        // tap comes from the dialog.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        // The confirm button's id comes from the shared ui module's R, not from the navigation R.
        AppHarness.tap(AppHarness.dialog().findViewById(com.dorbevan.lanrovio.ui.R.id.tv_confirm));
        Intent next = shadowOf(app).getNextStartedActivity();
        // next is null-checked, so a missing start fails as an assertion mismatch rather than a
        // NullPointerException.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next == null ? null : next.getAction());
    }
}
