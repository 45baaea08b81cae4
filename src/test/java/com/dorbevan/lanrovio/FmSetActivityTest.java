/*
 * Opens the FM page for a Bluetrum transmitter whose stored frequency is set to 1013 beforehand,
 * and presses the dial once. The frequency stored for that device must then be one step higher.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.basepref.BasePrefProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The FM page of a paired Bluetrum FM transmitter: turning the dial keeps the device's frequency. */
@RunWith(RobolectricTestRunner.class)
public class FmSetActivityTest {
    @Test
    public void theDialSavesTheTransmittersFrequency() throws Exception {
        AppHarness.install();
        Application app = RuntimeEnvironment.getApplication();
        BlueDeviceInfo fm = new BlueDeviceInfo();
        fm.setBleName("BT-FM-01");
        fm.setEquipModel(EquipModel.BLUE_TRUM);
        // The frequency is stored per device, so the same BlueDeviceInfo goes in the intent and is
        // used to read the value back.
        BasePrefProvider.setFmFrequency(app, fm, 1013);
        Activity page = AppHarness.start(new Intent(app, FmSetActivity.class).putExtra("deviceInfo", fm));
        AppHarness.press(page.findViewById(R.id.fractional_setting), 0.5f, 5 / 6f); // the dial's next value, below its middle
        AppHarness.settle(500);
        // One press moves the stored value by one step, from 1013 to 1014.
        assertEquals(1014, BasePrefProvider.getFmFrequency(app, fm));
    }
}
