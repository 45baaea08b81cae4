/*
 * Adds a device through MeebotSteps.addByQrCode and checks that the account's bound devices
 * include one whose equip model value is "0". It then taps the phone mode option and checks that
 * the stored audio mode reads "phone".
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.basepref.BasePrefProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Meebot added by its QR code: picked from the nearby devices, connected, bound to the account, set to phone mode. */
@RunWith(RobolectricTestRunner.class)
public class MeebotQrCodeTest {
    @Test
    public void aScannedMeebotIsConnectedBoundAndSetToPhoneMode() throws Exception {
        MeebotSteps s = new MeebotSteps();
        Activity set = s.addByQrCode("MEEBOT_V1.1.0_20200601");
        boolean bound = false;
        for (BaseDeviceInfo d : s.boundDevices()) {
            // With |= the loop visits every entry, and any single match makes bound true.
            bound |= "0".equals(d.getEquipModel().getValue());
        }
        assertTrue("the Meebot is not among the account's devices", bound);
        AppHarness.tap(MeebotSteps.top(set).getView().findViewById(R.id.cl_mode_phone));
        // One second lets the mode choice reach the stored preference before it is read.
        AppHarness.settle(1000);
        assertEquals("phone", BasePrefProvider.getCfgAudioMode(s.app));
    }
}
