/*
 * setUp runs the full start and login. The test then opens the skill centre with the home screen's
 * action and checks the tab strip against the cloud's categories: four tabs, with fixed titles at
 * the first and last positions.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice-skill catalogue, opened from the home screen: one tab per category the cloud lists. */
@RunWith(RobolectricTestRunner.class)
public class SkillCenterActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        // setUp fails here, with its own message, if login leaves no activity, so the test body
        // never runs without a home screen.
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
    }

    @Test
    public void catalogueShowsTheCloudCategories() throws Exception {
        Activity skills = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), SkillCenterActivity.class)
                .setAction(MainActivityNew.FROM_MAIN_TAG));
        AppHarness.settle(2000);
        TabLayout tabs = skills.findViewById(R.id.tab);
        // Four categories are expected, so tab indices 0 and 3 are the first and last.
        assertEquals(4, tabs.getTabCount());
        assertEquals("导航出行", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("车辆助手", String.valueOf(tabs.getTabAt(3).getText()));
    }
}
