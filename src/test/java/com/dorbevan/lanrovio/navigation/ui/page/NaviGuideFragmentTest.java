package com.dorbevan.lanrovio.navigation.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviListener;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.navigation.NaviActivity;
import com.dorbevan.lanrovio.navigation.NaviSteps;
import com.dorbevan.lanrovio.navigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        assertEquals("2.4公里", ((TextView) guide.findViewById(R.id.tvDistanceRemain)).getText().toString());

        for (AMapNaviListener engine : NaviSteps.engine()) {
            engine.onArriveDestination();
        }
        AppHarness.settle(1500);
        View report = navi.getFragmentContainer().getTopFragment().getView();
        assertEquals("东方明珠", ((TextView) report.findViewById(R.id.tv_end_name)).getText().toString());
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
        for (AMapNaviListener engine : NaviSteps.engine()) {
            engine.onTrafficStatusUpdate();
        }
        AppHarness.settle(1500);
        View report = navi.getFragmentContainer().getTopFragment().getView();
        assertEquals("东方明珠", ((TextView) report.findViewById(R.id.tv_end_name)).getText().toString());
    }
}
