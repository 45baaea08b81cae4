package com.norrenia.blehud;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The firmware check that each version report of a BT2 HUD starts (as HUDClient hands the report on): the vendor's
 * ROM service is asked, and a newer firmware is noted for the update page.
 */
@RunWith(RobolectricTestRunner.class)
public class BleHudRomCheckTest {

    @Test
    public void versionReportChecksForNewFirmware() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        Context app = RuntimeEnvironment.getApplication();
        StandInHud.reconnect("C2-BT2");
        BluetoothHudManager.getInstance().onDeviceVersion(1, "2.05", 76);
        AppHarness.settle(2500);
        assertEquals(76, BluetoothHudManager.getDeviceModel());
        assertEquals("", BasePrefProvider.getBt2NewVersion(app));

        BluetoothHudManager.getInstance().onDeviceVersion(1, "2.01", 76);
        AppHarness.settle(2500);
        assertEquals("2.01", BasePrefProvider.getBleHud2Version(app));
        assertEquals("2.05", BasePrefProvider.getBt2NewVersion(app));
    }
}
