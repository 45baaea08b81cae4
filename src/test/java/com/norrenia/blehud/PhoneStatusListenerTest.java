package com.norrenia.blehud;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.hudble.ble.HUD_CMD_TYPE;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's call state goes to a connected BT2 HUD (the call switch of its settings page on). A caller's number
 * is encoded with a charset name the code hides, so the end of a call, which carries none, is what reaches the HUD.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStatusListenerTest {

    private static int callFrames(StandInHud hud) {
        int n = 0;
        for (byte[] f : hud.frames()) {
            n += f.length == 7 && f[4] == HUD_CMD_TYPE.CMD_MESSAGE.getValue() && f[5] == 5 && f[6] == 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void endOfCallReachesTheHudUnlessSwitchedOff() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        Context app = RuntimeEnvironment.getApplication();
        StandInHud hud = StandInHud.reconnect("C2-BT2");
        // the HUD's version report names its model, as HUDClient hands it on
        BluetoothHudManager.getInstance().onDeviceVersion(1, "2.05", 76);
        AppHarness.settle(1500);
        hud.frames();
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        app.sendBroadcast(idle);
        AppHarness.settle(1000);
        assertEquals(1, callFrames(hud));

        BasePrefProvider.writeBleHudPhoneCall(app, false);
        app.sendBroadcast(idle);
        AppHarness.settle(1000);
        assertEquals(0, callFrames(hud));
    }
}
