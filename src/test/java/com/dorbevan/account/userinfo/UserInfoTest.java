/*
 * Tests what login loads, from launching the app through to the home screen. After AppLaunch's
 * login and a settle, CloudStub must have answered the user-info and user-score requests with 200.
 * The user name, the TTS speaker name and the registration time must be stored. The stub is then
 * reset so the session is unknown, and getIntegral must fail with 1002.
 */
package com.dorbevan.account.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.common.ResultCallback;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** After login the home screen loads the user's information and score; a score asked with a dead session is refused. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void loginLoadsInfoAndScoreAndADeadSessionGetsNoScore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        android.app.Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", login(AppHarness.follow()));
        // Gives the home screen time to send its user-info and score requests before the request
        // log is read.
        AppHarness.settle(1000);
        String seen = String.join("\n", CloudStub.seen());
        assertTrue(seen, seen.contains("account/publicversion/user-info -> 200") && seen.contains("account/user-score -> 200"));
        // The stub's user info yields the user name "0".
        assertEquals("0", MmkvAccountPreferences.getInstance().getUserName());
        // The TTS speaker name and the registration time come from the user info and are stored in
        // BasePrefProvider.
        assertEquals("女神小玲", BasePrefProvider.getTtsSpeakerName(app));
        assertTrue(BasePrefProvider.getRegistrationTime(app) > 0);

        // After the reset the cloud no longer knows the session, so the score request is refused.
        CloudStub.reset();
        AtomicReference<String> out = new AtomicReference<>();
        AccountManager.getInstance().getIntegral(app, new ResultCallback<String>() {
            @Override
            public void onSuccess(String code, String result) {
                out.set("ok " + code);
            }

            @Override
            public void onFailure(Throwable throwable, boolean isOnCallback) {
                out.set("failed " + throwable.getMessage());
            }
        });
        // Polls up to 50 times. The failure's message carries the refusal code, and "failed 1002"
        // is expected.
        for (int i = 0; i < 50 && out.get() == null; i++) {
            AppHarness.settle(100);
        }
        assertEquals("failed 1002", out.get());
    }

    /** AppLaunch's login (typing the number and the SMS code the cloud sent), which is package-private there. */
    static android.app.Activity login(android.app.Activity screen) {
        // Calls the static AppLaunch.login(Activity) through Robolectric's ReflectionHelpers and
        // returns the Activity it yields.
        return org.robolectric.util.ReflectionHelpers.callStaticMethod(AppLaunch.class, "login",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.Activity.class, screen));
    }
}
