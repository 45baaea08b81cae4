/*
 * Robolectric tests that open the HUD pages through AppHarness and check what the pages store in
 * BasePrefProvider or show on screen. setUp runs before each test and gives it an installed,
 * launched app that is past the privacy consent. The test then starts BleHudActivity with an
 * EXTRA_OPEN_FROM code, or starts the update activity directly. None of these tests connects a
 * HUD. So the controls that wait for one stay disabled, and the update button only shows a toast.
 */
package com.norrenia.blehud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.norrenia.blehud.R;
import com.norrenia.blehud.fragment.BleHubConnectFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The HUD pages as MoreFragment and the settings pages open them: the JunChi HUD's brake mode, the connect page
 * for an unbound HUD, and the firmware update page, which refuses to start with no HUD connected.
 */
@RunWith(RobolectricTestRunner.class)
public class BleHudSettingsTest {

    @Before
    public void setUp() throws Exception {
        // The three steps run in this order: install, then launch, then accept the consent. Each
        // test therefore starts on an app that is past the privacy consent.
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    /**
     * Starts BleHudActivity with the given open-from code and returns the activity that AppHarness
     * started. The tests use 309 for the page holding the brake-mode row, the style switch and the
     * brightness choices, and 42 for the connect page.
     */
    private static Activity open(int openFrom) throws Exception {
        return AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), BleHudActivity.class)
                .putExtra(BleHudActivity.EXTRA_OPEN_FROM, openFrom));
    }

    @Test
    public void junChiBrakeModeIsSentAndKept() throws Exception {
        Activity settings = open(309);
        // Tapping the row only records a start-for-result, because Robolectric does not launch the
        // next activity. The test reads that intent from the shadow and starts the activity
        // itself.
        AppHarness.tap(settings.findViewById(R.id.rlBrakeMode));
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity brake = AppHarness.start(next);
        // The first child of brake_modes is the scene the test calls city. Choosing its second
        // mode switch must store 2 and finish with RESULT_OK.
        ViewGroup city = (ViewGroup) ((ViewGroup) brake.findViewById(R.id.brake_modes)).getChildAt(0);
        AppHarness.tap(city.findViewById(R.id.rlTitle)); // the scenes show folded: the user opens one first
        AppHarness.tap(city.findViewById(R.id.swMode2));
        assertEquals(2, BasePrefProvider.getBlehudPartnerBrake(brake));
        assertEquals(Activity.RESULT_OK, shadowOf(brake).getResultCode());
    }

    @Test
    public void junChiSettingsWaitForTheHud() throws Exception {
        BasePrefProvider.setBleHudVersion(RuntimeEnvironment.getApplication(), "1.30"); // reported when it was bound
        Activity settings = open(309);
        View minimalist = settings.findViewById(R.id.switch_minimalist);
        // Even with version 1.30 stored, the switch stays disabled because no HUD is connected.
        // The press and the soft-light tap therefore change nothing: the style stays off and the
        // light stays 0, where JunChiSettingsTest sees 2 with a HUD connected.
        assertFalse(minimalist.isEnabled());
        AppHarness.press(minimalist, 0.5f, 0.5f);
        AppHarness.tap(settings.findViewById(R.id.rb_light_soft));
        assertFalse(BasePrefProvider.isBlehudMinimalistStyle(settings));
        assertEquals(0, BasePrefProvider.getBleHudLight(settings));
    }

    @Test
    public void junChiFirmwareOfANewerMajorShowsTheMusicRow() throws Exception {
        BasePrefProvider.setBleHudVersion(RuntimeEnvironment.getApplication(), "2.0"); // newer than 1.22
        Activity settings = open(309);
        // The check runs right after the page opens, so only the stored version decides that the
        // row shows.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_music).getVisibility());
    }

    @Test
    public void unboundHudOpensTheConnectPage() throws Exception {
        // In this test no HUD has been bound, so the first fragment of the activity must be the
        // connect fragment.
        BleHudActivity a = (BleHudActivity) open(42);
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof BleHubConnectFragment);
    }

    @Test
    public void updateNeedsAConnectedHud() throws Exception {
        // OPEN_FROM is given as a literal key here. The version label must start with V even
        // though nothing is connected. Tapping update then only toasts "device not connected".
        Activity update = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), BleHudUpdateActivity.class)
                .putExtra("OPEN_FROM", 2));
        assertTrue(((TextView) update.findViewById(R.id.tv_dev_version)).getText().toString().startsWith("V"));
        AppHarness.tap(update.findViewById(R.id.bt_bluetooth_update));
        assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());
    }
}
