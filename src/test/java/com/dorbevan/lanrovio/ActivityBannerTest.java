package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The cloud's activity banners over the dialogue records (More): shown while the cloud runs an activity; a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBannerTest {

    /** The banner page a user sees: of the views that take a tap, the one that shows most of itself. */
    private static View clickable(View v) {
        View best = null;
        if (v.hasOnClickListeners() && v.getGlobalVisibleRect(new Rect())) {
            best = v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null && (best == null || seen(c) > seen(best))) {
                best = c;
            }
        }
        return best;
    }

    private static int seen(View v) {
        Rect r = new Rect();
        return v.getGlobalVisibleRect(r) ? r.width() * r.height() : 0;
    }

    @Test
    public void dialogueRecordsShowTheBannersAndATapOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertTrue(AppLaunch.login(AppHarness.follow()) instanceof MainActivityNew);

        Activity more = AppHarness.start(new Intent(app, MoreActivity.class));
        AppHarness.tap(more.findViewById(R.id.cl_dialog));
        AppHarness.settle(3000);
        View banner = more.findViewById(R.id.banner_first);
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(app).clearNextStartedActivities();
        // the banner turns by itself every few seconds: the user taps a page once it has come to rest after a turn
        View before = clickable(banner), page = before;
        for (int i = 0; i < 300 && (page == before || seen(page) < page.getWidth() * page.getHeight()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            page = clickable(banner);
        }
        AppHarness.tap(page);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.vendor.example", web.getStringExtra("url"));
    }
}
