package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dorbevan.lanrovio.page.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen (MainActivityNew) as the splash and login open it: its page and the More entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        shadowOf(app).clearNextStartedActivities();
    }

    private int startedMore() {
        int n = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            n += i.getComponent() != null && i.getComponent().getClassName().equals(MoreActivity.class.getName()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void homeShowsItsPageAndOpensMore() throws Exception {
        Activity home = AppHarness.start(new Intent(app, MainActivityNew.class));
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fl_main_page) instanceof MainFragment);
        // a double tap on More within a second opens it once
        AppHarness.tap(home.findViewById(R.id.iv_more));
        AppHarness.tap(home.findViewById(R.id.iv_more));
        assertEquals(1, startedMore());
        // the OPEN_MORE action brings the home screen with More on top
        AppHarness.start(new Intent(app, MainActivityNew.class).setAction("OPEN_MORE"));
        assertEquals(1, startedMore());
    }
}
