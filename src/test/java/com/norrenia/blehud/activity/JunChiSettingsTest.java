package com.norrenia.blehud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.norrenia.blehud.R;
import com.norrenia.blehud.StandInHud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The JunChi HUD's settings page with the HUD connected: the display style and the brightness are sent and kept. */
@RunWith(RobolectricTestRunner.class)
public class JunChiSettingsTest {

    @Test
    public void styleAndBrightnessAreSentAndKept() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        // the firmware this HUD reported when it was bound (the stand-in sends no reports): new enough for the minimal display
        BasePrefProvider.setBleHudVersion(RuntimeEnvironment.getApplication(), "1.30");
        StandInHud hud = StandInHud.reconnect("C2-BT1");
        Activity settings = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), BleHudActivity.class)
                .putExtra(BleHudActivity.EXTRA_OPEN_FROM, 309));
        hud.frames();
        SwitchCompat minimalist = settings.findViewById(R.id.switch_minimalist);
        boolean shown = minimalist.isChecked();
        AppHarness.press(minimalist, 0.5f, 0.5f);
        assertEquals(!shown, minimalist.isChecked());
        assertEquals(!shown, BasePrefProvider.isBlehudMinimalistStyle(settings));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        AppHarness.tap(settings.findViewById(R.id.rb_light_soft));
        assertEquals(2, BasePrefProvider.getBleHudLight(settings));
        AppHarness.settle(1000);
        assertFalse(hud.frames().isEmpty());
    }
}
