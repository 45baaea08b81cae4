package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorbevan.lanrovio.common.GlobalServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A bound Meebot whose link drops is told to the user and connected again by itself. */
@RunWith(RobolectricTestRunner.class)
public class MeebotReconnectTest {
    @Test
    public void aMeebotThatDropsOffIsReconnected() throws Exception {
        MeebotSteps s = new MeebotSteps();
        Activity set = s.addByQrCode("MEEBOT_V1.1.0_20200601");
        AppHarness.tap(MeebotSteps.top(set).getView().findViewById(R.id.cl_mode_phone));
        AppHarness.settle(1000);
        s.peer.interrupt(); // the Meebot goes out of range: its end of the link stops
        s.answer("MEEBOT_V1.1.0_20200601"); // and comes back, ready for the app's next connection
        String gone = s.app.getString(R.string.bt_toast_disconnected);
        for (int i = 0; i < 100 && !ShadowToast.showedToast(gone); i++) {
            AppHarness.settle(50);
        }
        assertTrue("the user was not told", ShadowToast.showedToast(gone));
        s.await("5.5=0"); // connected again: the app asks for the ROM version
        assertEquals(s.meebot, GlobalServices.getBluetoothExtService().getConnectedDevice());
    }
}
