/*
 * Checks the page MoreFunctionActivity shows for function 1. Tapping a level button stores its
 * number through BasePrefProvider and turns that button's text white. With the speaker switch off,
 * a delay button leaves the stored delay unchanged. setUp opens the page after install, launch and
 * the privacy prompt, so each test starts on it.
 */
package com.dorbevan.lanrovio.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MoreFunctionActivity;
import com.dorbevan.lanrovio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wake-up sensitivity: the settings page stores the level the user taps and marks it. */
@RunWith(RobolectricTestRunner.class)
public class ThresholdSetFragmentTest {
    private Activity page;

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        page = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), MoreFunctionActivity.class).putExtra("function", 1));
    }

    @Test
    public void tappedLevelIsStoredAndMarked() throws Exception {
        Button easy = page.findViewById(R.id.btn_easy);
        AppHarness.tap(easy);
        AppHarness.settle(200);
        // The easy button stores 1 and, below, the difficult button stores 2. Each time, the
        // tapped button's text must turn white.
        assertEquals(1, BasePrefProvider.getThresholdMode(RuntimeEnvironment.getApplication()));
        assertEquals(Color.WHITE, easy.getCurrentTextColor());

        AppHarness.tap(page.findViewById(R.id.btn_difficult));
        AppHarness.settle(200);
        assertEquals(2, BasePrefProvider.getThresholdMode(RuntimeEnvironment.getApplication()));
        assertEquals(Color.WHITE, ((Button) page.findViewById(R.id.btn_difficult)).getCurrentTextColor());
    }

    @Test
    public void speakerDelayIgnoredWhileItsSwitchIsOff() throws Exception {
        int before = BasePrefProvider.getBtSpeakerDelay(RuntimeEnvironment.getApplication());
        // If the speaker switch reads on, one tap turns it off, so the delay button below is
        // tapped with the switch off.
        if (BasePrefProvider.isBtSpeakerEnable(RuntimeEnvironment.getApplication())) {
            AppHarness.tap(page.findViewById(R.id.switch_btMode));
        }
        // Chooses btn_mode_one when the stored delay is 1200 and btn_mode_three otherwise. Either
        // way, the value read before the tap must still be stored after it.
        AppHarness.tap(page.findViewById(before == 1200 ? R.id.btn_mode_one : R.id.btn_mode_three));
        AppHarness.settle(200);
        assertEquals(before, BasePrefProvider.getBtSpeakerDelay(RuntimeEnvironment.getApplication()));
    }
}
