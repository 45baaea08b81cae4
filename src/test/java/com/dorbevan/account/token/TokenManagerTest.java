/*
 * Tests token refresh on a fully launched app against CloudStub. setUp installs the harness,
 * accepts privacy, grants permissions and logs in through AppLaunch's package-private login. The
 * refresh and validate helpers turn the TokenManager and AccountManager callbacks into strings
 * such as "ok <token>" or "logout <code>". The test first checks that a forced refresh stores a
 * new refresh token that the cloud accepts. It then resets the stub so the session is unknown, and
 * expects the next refresh to log the user out.
 */
package com.dorbevan.account.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** Keeping the session: a forced refresh gets a new token the cloud accepts; a refused refresh ends the session. */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        android.app.Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        // login returns the screen reached after login, and null there means the login flow did
        // not finish.
        assertNotNull("no home screen after login", login(AppHarness.follow()));
    }

    private static String refresh() throws Exception {
        AtomicReference<String> out = new AtomicReference<>();
        // Exactly one of the three callbacks is expected, and each writes a different prefix so
        // the test can tell which path ran.
        TokenManager.getInstance().forceRefreshToken2(new TokenManager.TokenListener2() {
            @Override
            public void onTokenReceived(String token) {
                out.set("ok " + token);
            }

            @Override
            public void onLogout(int code) {
                out.set("logout " + code);
            }

            @Override
            public void onTokenError(int code) {
                out.set("error " + code);
            }
        });
        return await(out);
    }

    private static String validate() throws Exception {
        AtomicReference<String> out = new AtomicReference<>();
        // Asks AccountManager to check the stored token and reports "ok", "error <code>" or
        // "failure <code>".
        AccountManager.getInstance().validateTokenThenDoSomething(RuntimeEnvironment.getApplication(), new AccountManager.ValidateCallback() {
            @Override
            public void onSuccess(String token) {
                out.set("ok");
            }

            @Override
            public void onError(int code) {
                out.set("error " + code);
            }

            @Override
            public void onFailure(int code) {
                out.set("failure " + code);
            }
        });
        return await(out);
    }

    /**
     * Settles the harness up to 60 times while nothing has arrived. It does not assert, so a
     * missing answer comes back as null and fails the caller's comparison.
     */
    private static String await(AtomicReference<String> out) throws Exception {
        for (int i = 0; i < 60 && out.get() == null; i++) {
            AppHarness.settle(100);
        }
        return out.get();
    }

    @Test
    public void refreshGivesAValidTokenAndARefusedRefreshEndsTheSession() throws Exception {
        // The refresh token is saved before refreshing so the test can prove it was replaced.
        String before = MmkvAccountPreferences.getInstance().getRefreshToken();
        String answer = refresh();
        assertTrue(answer, answer.startsWith("ok "));
        String token = MmkvAccountPreferences.getInstance().getRefreshToken();
        // The token handed to onTokenReceived must be the one now stored.
        assertEquals("ok " + token, answer);
        assertNotEquals(before, token);
        // The stub's request log must show the refresh call answered with 200.
        assertTrue(String.join("\n", CloudStub.seen()).contains("account/refresh-token -> 200"));
        // The new token must also pass AccountManager's own validation.
        assertEquals("ok", validate());

        CloudStub.reset(); // the cloud no longer knows this session
        // Once the stub has forgotten the session, the refresh ends in onLogout with code 1002,
        // not in onTokenError.
        assertEquals("logout 1002", refresh());
        // The user is told by a toast that the login has expired.
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        // The logout also clears the stored account.
        assertFalse(MmkvAccountPreferences.getInstance().isReady());
    }

    /** AppLaunch's login (typing the number and the SMS code the cloud sent), which is package-private there. */
    static android.app.Activity login(android.app.Activity screen) {
        // Calls the static AppLaunch.login(Activity) through Robolectric's ReflectionHelpers and
        // returns the Activity it yields.
        return org.robolectric.util.ReflectionHelpers.callStaticMethod(AppLaunch.class, "login",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.Activity.class, screen));
    }
}
