/*
 * One test follows a setting on its way to the cloud and back. After login, a DEBUG_SETTING
 * broadcast carries a JSON changeSetting extra; the test checks the local preference and that
 * CloudStub logged the upload call. It then clears the preference locally, pulls from the server
 * and expects the cloud's value again. Last, a non-JSON extra must change nothing and must leave
 * the sync-failed flag unset.
 */
package com.dorbevan.lanrovio.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user's settings go up to the cloud and come back down from it. */
@RunWith(RobolectricTestRunner.class)
public class SyncSettingsUtilsTest {

    @Test
    public void settingsAreUploadedAndDownloadedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        android.app.Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        // The permission callback is a no-op; the test only needs the grant to go through.
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", login(AppHarness.follow()));

        app.sendBroadcast(new Intent("android.intent.action.DEBUG_SETTING").putExtra("changeSetting", "{\"cruise_mute_setting\":\"1\"}"));
        AppHarness.settle(1500);
        assertTrue(BasePrefProvider.isTrafficAimlessMute(app));
        // CloudStub.seen() lists calls as "path -> status" lines, joined here so a single contains
        // check can find the upload.
        assertTrue(String.join("\n", CloudStub.seen()).contains("meebot-setInfo/addOrModify -> 200"));

        // Set locally to false, so only the download that follows can make the next assertion
        // pass.
        BasePrefProvider.setTrafficAimlessMute(app, false);
        SyncSettingsUtils.syncSettingsFromServer();
        AppHarness.settle(1500);
        assertTrue("the cloud's copy was not applied", BasePrefProvider.isTrafficAimlessMute(app));

        // A "key:value" string rather than JSON, to check that a malformed extra is ignored.
        app.sendBroadcast(new Intent("android.intent.action.DEBUG_SETTING").putExtra("changeSetting", "cruise_mute_setting:0"));
        AppHarness.settle(500);
        assertTrue("a malformed setting changed something", BasePrefProvider.isTrafficAimlessMute(app));
        assertFalse(BasePrefProvider.isSyncSettingsFailed(app));
    }

    /** AppLaunch's login (typing the number and the SMS code the cloud sent), which is package-private there. */
    static android.app.Activity login(android.app.Activity screen) {
        // callStaticMethod finds login(Activity) by name and parameter type at run time, so
        // renaming it or changing its signature in AppLaunch fails only when this test runs.
        return org.robolectric.util.ReflectionHelpers.callStaticMethod(AppLaunch.class, "login",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.Activity.class, screen));
    }
}
