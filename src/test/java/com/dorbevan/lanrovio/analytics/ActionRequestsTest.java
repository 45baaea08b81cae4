/*
 * Logs in to the home screen, taps the More button and waits 1.5 s. It then reads every file in
 * the app's files folder whose name starts with "evl" and looks for the URL-encoded name of the
 * first action event. The login goes through AppLaunch by reflection, because this test sits in
 * another package.
 */
package com.dorbevan.lanrovio.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Opening the More menu is recorded as an event in the event log the log service writes. */
@RunWith(RobolectricTestRunner.class)
public class ActionRequestsTest {

    @Test
    public void openingMoreIsLoggedAsAnEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        Activity home = login(AppHarness.follow());
        assertNotNull("no home screen after login", home);
        AppHarness.tap(home.findViewById(R.id.iv_more));
        AppHarness.settle(1500);

        // The name is searched in its UTF-8 URL-encoded form, so the log must hold it encoded that
        // way.
        String event = URLEncoder.encode(EventNames.EventGroups.Keys.Actions.EVENT_I[0], "UTF-8");
        StringBuilder logs = new StringBuilder();
        // listFiles returns null when the folder is missing or unreadable; that case becomes an
        // empty array, so the assertion fails with its message.
        File[] files = app.getFilesDir().listFiles((dir, name) -> name.startsWith("evl"));
        for (File f : files == null ? new File[0] : files) {
            // ISO-8859-1 maps each byte to one char, so the ASCII encoded name can be found
            // whatever other bytes the log holds.
            logs.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
        }
        assertTrue("no event log with " + event, logs.indexOf(event) >= 0);
    }

    /** AppLaunch's login (typing the number and the SMS code the cloud sent), which is package-private there. */
    static android.app.Activity login(android.app.Activity screen) {
        // The parameter type is given as Activity so the reflective lookup finds the login method
        // taking an Activity. Its result is the screen after login, or null.
        return org.robolectric.util.ReflectionHelpers.callStaticMethod(AppLaunch.class, "login",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.Activity.class, screen));
    }
}
