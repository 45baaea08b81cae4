package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.widget.NumberPicker;

import com.dorbevan.framework.service.audiomode.BluetoothExtService;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.page.DevMeebotModeFmConnectedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Choosing FM on a new Meebot switches its audio mode; its FM page's dial sets the transmitter frequency; asking for FM again ends the switch at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MeebotProfiles.Headset.class, MeebotProfiles.A2dp.class})
public class MeebotFmModeTest {
    @Test
    public void fmModeSwitchesTheMeebotAndTheDialSetsItsFrequency() throws Exception {
        MeebotSteps s = new MeebotSteps();
        Activity set = s.addByQrCode("MEEBOT_V1.1.0_20200601");
        AppHarness.tap(MeebotSteps.top(set).getView().findViewById(R.id.cl_mode_fm));
        s.await("8.1=0");
        assertTrue("no FM page: " + MeebotSteps.top(set), MeebotSteps.top(set) instanceof DevMeebotModeFmConnectedFragment);
        AppHarness.settle(1000);
        NumberPicker tenths = MeebotSteps.top(set).getView().findViewById(R.id.fractional_setting);
        int before = s.peer.fm;
        AppHarness.press(tenths, 0.5f, 5 / 6f); // the dial's next value, below its middle
        s.await("2.1=" + (before + 1));
        assertEquals(before + 1, s.peer.fm);

        List<String> seen = new CopyOnWriteArrayList<>();
        BluetoothExtService svc = GlobalServices.getBluetoothExtService();
        svc.registerCallback(new BluetoothExtService.ConnectionCallback() {
            @Override
            public void onConnectionStateChanged(BluetoothDevice l, BluetoothDevice r, String state, String ext) {
                seen.add(state);
            }

            @Override
            public void onDeviceStateChanged(BluetoothDevice device, boolean enabled) {
            }

            @Override
            public int getType() {
                return 0;
            }
        });
        // as the switching page's onStart asks again for FM, which the Meebot and the app are in now
        svc.switchAudioModeExt(1, (state, mode) -> seen.add("result " + state));
        AppHarness.settle(9000); // past the switch's 30 s limit on the looper's clock
        assertEquals("[result 0]", seen.toString());
    }
}
