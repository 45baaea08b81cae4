package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorbevan.hudble.ble.HUD_CMD_TYPE;
import com.dorbevan.hudble.crossbitmap.DataUtil;
import com.norrenia.blehud.StandInHud;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The cruise test page, opened by a developer's explicit intent, drives a connected BT2 HUD. */
@RunWith(RobolectricTestRunner.class)
public class AimLessDebugActivityTest {
    /**
     * Set only by open(true); the test that opens the page without a HUD never reads it.
     */
    private static StandInHud HUD;

    private static Activity open(boolean hud) throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        if (hud) {
            HUD = StandInHud.reconnect("C2-BT2");
        }
        // The component names the application id com.dorbevan.lite, which differs from the Java
        // package of the activity.
        return AppHarness.start(new Intent().setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.AimLessDebugActivity"));
    }

    @Test
    public void sendsTrafficAndHidesCrossAndStartsTrace() throws Exception {
        Activity page = open(true);
        HUD.frames();
        AppHarness.tap(page.findViewById(R.id.btnTraffic));
        AppHarness.tap(page.findViewById(R.id.cross_bitmap_hide));
        AppHarness.settle(1000);
        boolean traffic = false, hide = false;
        // Each check passes if any frame received matches, whatever other frames came with it.
        for (byte[] f : HUD.frames()) {
            traffic |= Arrays.equals(DataUtil.hexToBytes("4C4A014B0E0204010000A0"), f);
            // the navigation command with no picture takes the cross off
            hide |= f.length == 5 && f[4] == HUD_CMD_TYPE.CMD_NAVI.getValue();
        }
        assertTrue(traffic);
        assertTrue(hide);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clears the services started so far, so the next started service is the one the trace
        // button starts.
        app.clearStartedServices();
        AppHarness.tap(page.findViewById(R.id.openTrace));
        assertEquals("com.dorbevan.lanrovio.service.NaviInfoTraceBackService", app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void nonNumericPushIndexOnlyHints() throws Exception {
        Activity page = open(false);
        ((EditText) page.findViewById(R.id.edPushMsg)).setText("x");
        AppHarness.tap(page.findViewById(R.id.btn_pushMsg));
        // The toast shows the allowed index range as the page words it.
        assertEquals("0~6", ShadowToast.getTextOfLatestToast());
    }
}
