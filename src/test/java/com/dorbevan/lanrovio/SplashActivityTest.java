/*
 * Two first-launch cases. Declining the privacy dialog must finish the splash, leave consent unset
 * and never start the start-up chain. The chain is detected through StartupTaskRunner's static
 * application field, which stays null unless the chain runs. With the microphone already granted,
 * accepting privacy must still lead to seven further permission requests.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dorbevan.basepref.BasePrefProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** First launch: declining the privacy dialog leaves the app without starting it (AppLaunch accepts it). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        // Statics can outlive a test in the same JVM, so the field is cleared first. Otherwise a
        // value left by an earlier test would hide whether this launch started the chain.
        ReflectionHelpers.setStaticField(StartupTaskRunner.class, "application", null);
    }

    @Test
    public void declineLeavesWithoutStarting() throws Exception {
        Activity splash = AppHarness.launch();
        AppHarness.declinePrivacy();
        assertTrue(splash.isFinishing());
        assertFalse(BasePrefProvider.isUserPrivacy(RuntimeEnvironment.getApplication()));
        assertNull("the start-up chain ran without consent", StartupTaskRunner.getApplication());
        // A null next activity means the splash started nothing after the decline.
        assertNull(AppHarness.follow());
    }

    @Test
    public void theOtherPermissionsAreAskedWhenTheMicrophoneIsAlreadyAllowed() throws Exception {
        // the user allowed the microphone earlier in the system settings; the seven other permissions are still open
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        // grantPermissions returns how many permissions were asked: seven, because the microphone
        // needs no request.
        assertEquals(7, AppHarness.grantPermissions(splash, (a, i) -> { }));
    }
}
