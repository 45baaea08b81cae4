/*
 * Launches the app twice in one test, once fresh and once after raising the installed versionCode
 * by one, and reads the queued activity starts after each launch. After the first launch
 * LoginActivity is next in the queue. After the second, NewVersionGuideActivity comes first with
 * LoginActivity queued behind it. The guide is then started from its intent, and its back arrow
 * must finish it.
 */
package com.dorbevan.lanrovio.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.LoginActivity;
import com.dorbevan.lanrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start shows no what's-new guide; the first start after an update shows it over the next screen. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionGuideActivityTest {

    @Test
    public void theGuideShowsAfterAnUpdateOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        // peekNextStartedActivity reads the queued start without removing it from the queue.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        // the next version is installed over this one and started
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        AppHarness.launch();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewVersionGuideActivity.class.getName(), next.getComponent().getClassName());
        // Peeking again inspects the login start that follows the guide without consuming it.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        Activity guide = AppHarness.start(next);
        AppHarness.tap(guide.findViewById(R.id.iv_back));
        assertTrue(guide.isFinishing());
    }
}
