/*
 * Seeds one past destination and a GPS fix, opens the route activity's start page, taps that
 * destination's row and checks the traffic button's icon on the resulting RouteSearchFragment. The
 * expected drawable is chosen by asking LocationUtils whether the current time is night at the
 * fix's coordinates. The test therefore holds at any hour, as long as the page picks its theme
 * from the same inputs.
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
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.aibase.common.LocationUtils;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.common.db.model.TimedRecord;
import com.dorbevan.data.repository.PoiHistoryRepository;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.RouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

/** The route page opened from a past destination. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteSearchFragmentTest {

    @Test
    public void automaticThemeFollowsDayAndNight() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull(AppLaunch.login(AppHarness.follow()));
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The fix is simulated before the route page opens. Its coordinates are the ones passed to
        // isNightTime below.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        AppHarness.settle(800);
        TimedRecord past = new TimedRecord();
        past.setName("东方明珠");
        past.setToken("世纪大道1号");
        // The rank and count values equal TOWER's longitude and latitude multiplied by 1,000,000;
        // for example, 121.4998 gives 121499800.
        past.setRank(121499800);
        past.setCount(31239700);
        past.setDate(new Date());
        PoiHistoryRepository.getInstance(app, new AppExecutors()).saveHistoryPoi(past);
        // The settle lets the saved record be in place before the route page loads its history
        // list.
        AppHarness.settle(500);

        RouteActivity route = (RouteActivity) AppHarness.start(new Intent(app, RouteActivity.class).setAction("init_navi_action"));
        AppHarness.settle(1000);
        TextView row = route.getFragmentContainer().getTopFragment().getView().findViewById(R.id.tvPoiName);
        // The tap targets tvPoiName's parent, the whole row view, rather than the name text
        // itself.
        AppHarness.tap((View) row.getParent());
        AppHarness.settle(2000);
        assertTrue(route.getFragmentContainer().getTopFragment() instanceof RouteSearchFragment);
        ImageView traffic = route.getFragmentContainer().getTopFragment().getView().findViewById(R.id.iv_traffic);
        // Uses the current time and the same coordinates as the simulated fix, so the expected
        // icon follows the day/night result the page must reach.
        boolean night = LocationUtils.isNightTime(System.currentTimeMillis(), 121.4737, 31.2304);
        // getCreatedFromResId reports the resource the drawable was loaded from, so the icon is
        // compared by resource id.
        assertEquals(night ? R.drawable.ic_nav_opentraffic_theme_night : R.drawable.ic_nav_opentraffic,
                shadowOf(traffic.getDrawable()).getCreatedFromResId());
    }
}
