/*
 * Opens the home screen after the privacy prompt, with no login, and checks that the newer-version
 * reminder shows once and that the version-update flag is set. Tapping confirm must start a market
 * intent for the app's store page. reminder scans every dialog shown so far for the one titled
 * with version 3.0.0, and fails if it finds two.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorbevan.basepref.BasePrefProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app-version reminder: the home screen shows the cloud's newer version once; "update" opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class HomeVersionReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null if no dialog has the title, and fails with "reminded twice" if a second match
     * turns up after the first. ShadowDialog keeps every dialog shown, so this counts every time
     * the reminder was shown.
     */
    private static Dialog reminder() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_name);
            if (title != null && "发现新版本 3.0.0".contentEquals(title.getText())) {
                assertEquals("reminded twice", null, found);
                found = d;
            }
        }
        return found;
    }

    @Test
    public void homeRemindsOfTheNewVersionOnce() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        // The home screen is started directly, after the privacy prompt and without logging in.
        AppHarness.start(new Intent(app, MainActivityNew.class));
        AppHarness.settle(1500);
        assertTrue(reminder() != null);
        assertTrue(BasePrefProvider.isVersionUpdate(app));
        // "update" opens the app's page in the store
        shadowOf(app).clearNextStartedActivities();
        AppHarness.tap(reminder().findViewById(R.id.tv_confirm));
        // The next started activity is the first one since the clear above, so it is the one
        // started by the confirm tap.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.dorbevan.lite", store.getDataString());
    }
}
