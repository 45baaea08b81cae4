/*
 * Sends navigation voice commands through LocalRouter the way the voice process would, then checks
 * the stored prompt-mode preference and the saved home address. Before each test the app is
 * installed, launched and past the privacy prompt. The command helper blocks on the route result
 * and then lets the main looper run for 800 ms, so an assertion sees whatever the command stored.
 */
package com.dorbevan.lanrovio.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.navigation.preference.NaviPrefHelper;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice navigation commands as the voice process routes them to the "navi" provider. */
@RunWith(RobolectricTestRunner.class)
public class NaviActionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    /**
     * Builds a request with type "command" plus the command name and its raw data string.
     * blockingFirst waits for the router's first reply, and the settle lets posted work finish
     * before the caller reads preferences.
     */
    private void command(String command, String data) throws Exception {
        LocalRouter.with(app).route(app, RouterRequestBuilder.create(app).setPackage("com.dorbevan.lite").setModule("navi")
                .setAction("navi").addParam("type", "command").addParam("command", command).addParam("data", data)).blockingFirst();
        AppHarness.settle(800);
    }

    @Test
    public void promptModeCommandsOutsideGuidanceAreKept() throws Exception {
        // detail sets detail mode, each switch flips it, and simple clears it. Across these four
        // calls the mode goes true, false, true, false.
        command("com.dorbevan.navi.playmode.detail", "{}");
        assertTrue(NaviPrefHelper.isNaviDetailPlayMode(app));
        command("com.dorbevan.navi.playmode.switch", "{}");
        assertFalse(NaviPrefHelper.isNaviDetailPlayMode(app));
        command("com.dorbevan.navi.playmode.switch", "{}");
        assertTrue(NaviPrefHelper.isNaviDetailPlayMode(app));
        command("com.dorbevan.navi.playmode.simple", "{}");
        assertFalse(NaviPrefHelper.isNaviDetailPlayMode(app));

        // An unknown command with data that is not JSON must not throw out of the route or change
        // the mode. The mode stays false from the simple command above.
        command("com.dorbevan.navi.nosuch", "not json");
        assertEquals(false, NaviPrefHelper.isNaviDetailPlayMode(app));
    }

    @Test
    public void currentPlaceAsHomeBeforeAnyFixSavesNothing() throws Exception {
        // No location fix is simulated in this test, so saving the current place as 家 must leave
        // no entry under that key.
        command("com.dorbevan.navi.common.current", "{\"address_type\":\"家\",\"location\":\"人民广场\"}");
        assertNull(AddressDataManager.getInstance().findPoiInfo("家"));
    }
}
