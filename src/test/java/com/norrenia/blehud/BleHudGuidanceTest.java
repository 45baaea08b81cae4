package com.norrenia.blehud;

import static org.junit.Assert.assertEquals;

import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.hudble.ble.HUD_CMD_TYPE;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.navigation.NaviPresenter;
import com.dorbevan.lanrovio.navigation.manager.NaviManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guidance: while the navigation page is attached, each step the navigation engine reports goes to the BLE HUD. */
@RunWith(RobolectricTestRunner.class)
public class BleHudGuidanceTest {

    @Test
    public void naviStepReachesTheHud() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        StandInHud hud = StandInHud.reconnect("C2-BT1");
        // the navigation page's presenter as NaviActivity attaches it (the activity itself does not open under the
        // test yet: its onCreate needs the pop-up message service, which this launch leaves unloaded)
        new NaviPresenter().onViewAttached();
        hud.frames();
        NaviInfo step = new NaviInfo();
        step.setIconType(2);
        step.setNextRoadName("Ring Road");
        step.setCurStepRetainDistance(350);
        NaviManager.getInstance().onNaviInfoUpdate(step);
        AppHarness.settle(1000);
        byte[] turn = null;
        for (byte[] f : hud.frames()) {
            if (turn == null && f.length == 15 && f[4] == HUD_CMD_TYPE.CMD_NAVI.getValue() && f[5] == 1) {
                turn = f;
            }
        }
        // the frame's turn record carries the step's remaining distance
        assertEquals(350, (turn[8] & 0xff) << 8 | (turn[9] & 0xff));
    }
}
