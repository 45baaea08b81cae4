/*
 * Launches the app, accepts privacy, and sends command router requests to the main module while
 * watching the navi-voice preference. The flag starts false, and the common action's enable
 * command must succeed and set it. A request to an unregistered action must return an error and
 * leave the flag set. The disable command through common must then succeed and clear it.
 */
package com.dorbevan.macore.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A router request reaches the action the app registers for it (a common voice command); an unknown one is an error. */
@RunWith(RobolectricTestRunner.class)
public class RouterCommandTest {
    /**
     * Builds the request from the app package, module, action and command parameters;
     * blockingFirst blocks the test thread until the router answers.
     */
    private static MaActionResult route(Application app, String provider, String action, String command) {
        return LocalRouter.getInstance(app).route(app, RouterRequestBuilder.obtain(app).app("com.dorbevan.lite")
                .module(provider).action(action).param("type", "command").param("command", command)).blockingFirst();
    }

    @Test
    public void commonCommandReachesItsAction() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        Application app = RuntimeEnvironment.getApplication();
        BasePrefProvider.setNaviVoice(app, false);

        MaActionResult result = route(app, "main", "common", "com.dorbevan.common.navi_voice_enable");
        // The result code is read before the settle, but the preference is checked only after it.
        AppHarness.settle(300);
        assertEquals(MaActionResult.CODE_SUCCESS, result.getCode());
        assertTrue(BasePrefProvider.isNaviVoice(app));

        assertEquals(MaActionResult.CODE_ERROR, route(app, "main", "no_such_action", "com.dorbevan.common.navi_voice_disable").getCode());
        assertTrue("an unrouted command changes nothing", BasePrefProvider.isNaviVoice(app));
        // Asserting false on "not CODE_SUCCESS" is the same check as asserting that the code
        // equals CODE_SUCCESS.
        assertFalse(route(app, "main", "common", "com.dorbevan.common.navi_voice_disable").getCode() != MaActionResult.CODE_SUCCESS);
        assertFalse(BasePrefProvider.isNaviVoice(app));
    }
}
