/*
 * Drives the navigation settings page that MoreFunctionActivity shows for function extra 2, and
 * checks what its controls write to BasePrefProvider or which activity they start. Before each
 * test the app is installed, launched and past the privacy prompt. The activity is named by string
 * in each test rather than by class.
 */
package com.dorbevan.lanrovio.navigation.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.navigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map and navigation settings page (More → navigation settings): day/night map and the plate-limit reminder. The page
 * scrolls: NATIVE graphics, as NaviSteps explains.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NaviSetFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    @Test
    public void nightMapIsKeptAndTheLimitReminderNeedsAPlate() throws Exception {
        // Function 2 selects this settings page inside MoreFunctionActivity; the other two tests
        // here use the same extra.
        Activity page = AppHarness.start(new Intent().setClassName(app, "com.dorbevan.lanrovio.MoreFunctionActivity").putExtra("function", 2));
        AppHarness.tap(page.findViewById(R.id.cb_night));
        AppHarness.settle(300);
        // The night box stores theme mode 2 and the day box mode 1. The 300 ms settles let each
        // click handler's write land before the value is read.
        assertEquals(2, BasePrefProvider.getThemeMode(app));
        AppHarness.tap(page.findViewById(R.id.cb_day));
        AppHarness.settle(300);
        assertEquals(1, BasePrefProvider.getThemeMode(app));

        CompoundButton limit = page.findViewById(R.id.switch_limit);
        AppHarness.tap(limit);
        AppHarness.settle(300);
        // Tapping the switch with no plate stored must leave both the widget unchecked and the
        // limit preference false, so both are checked.
        assertFalse("the reminder was switched on without a plate number", limit.isChecked());
        assertFalse(BasePrefProvider.isSetLimit(app));
    }

    /** The back arrow closes the settings page. */
    @Test
    public void backArrowClosesThePage() throws Exception {
        Activity page = AppHarness.start(new Intent().setClassName(app, "com.dorbevan.lanrovio.MoreFunctionActivity").putExtra("function", 2));
        AppHarness.tap(page.findViewById(R.id.iv_back));
        // isFinishing turns true as soon as finish() is called, so no settle is needed after the
        // tap.
        assertTrue("the page stayed open", page.isFinishing());
    }

    /** Offline map provinces: the row opens AMap's own offline map page (the app's own page has no caller). */
    @Test
    public void offlineMapRowOpensAMapsOfflinePage() throws Exception {
        Activity page = AppHarness.start(new Intent().setClassName(app, "com.dorbevan.lanrovio.MoreFunctionActivity").putExtra("function", 2));
        // Drains every activity start queued while the page opened, so the next start read below
        // can only come from the row tap.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // what the start opened before
        }
        AppHarness.tap(page.findViewById(R.id.rl_set_offline_map));
        // The row must start OfflineMapActivity directly. This is checked by class name on the
        // first start after the drain.
        assertEquals(OfflineMapActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
