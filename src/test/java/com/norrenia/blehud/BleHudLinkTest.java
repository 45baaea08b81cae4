package com.norrenia.blehud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevan.lanrovio.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The HUD bound earlier is reconnected when the app comes up (MainActivity/MoreFragment call tryFastConnect): the
 * GATT link comes up, the app subscribes to the HUD's notifications, keeps the link and starts asking the HUD.
 */
@RunWith(RobolectricTestRunner.class)
public class BleHudLinkTest {

    @Test
    public void boundHudIsReconnectedAndKept() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        StandInHud hud = StandInHud.reconnect("C2-BT1");
        assertTrue(BluetoothHudManager.getInstance().isHudConnected());
        AppHarness.settle(1500);
        assertFalse(hud.frames().isEmpty());
    }
}
