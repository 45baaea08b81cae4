package com.dorbevan.hudble.devicecheck;

import static org.junit.Assert.assertEquals;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.stubserver.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The BLE HUD's serial check with the vendor's register (hud.check.host points it at the cloud stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckerTest {

    private static String check(String serial) throws Exception {
        // One-element array so the anonymous callback can write the answer the polling loop reads.
        final String[] got = {null};
        DeviceChecker checker = new DeviceChecker(RuntimeEnvironment.getApplication(), "key");
        checker.setCallback(new DeviceChecker.DeviceCheckCallback() {
            @Override
            public void onValid(int s, String softType, Map<String, String> result) {
                got[0] = s + ":" + softType;
            }

            @Override
            public void onInvalid(int s, String response, Map<String, String> result) {
                got[0] = String.valueOf(s);
            }
        });
        checker.checkDevice(serial, 1);
        // Waits up to 100 settles of 50 ms, at least 5 s, for a callback; returns null if none
        // came.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            AppHarness.settle(50);
        }
        return got[0];
    }

    @Test
    public void soldSerialIsValidUnknownIsNot() throws Exception {
        AppHarness.install();
        // SN0001 is registered with soft type 2 and should come back as status 5; SN0002 is never
        // registered and gets -5.
        CloudStub.registerHud("SN0001", 2);
        assertEquals("5:2", check("SN0001"));
        assertEquals("-5", check("SN0002"));
    }
}
