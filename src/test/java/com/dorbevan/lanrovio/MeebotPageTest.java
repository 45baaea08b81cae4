/*
 * Uses MeebotSteps.meebotPage to add a device with ROM MEEBOT_V1.1.0_20200601 and reopen its page.
 * It checks the version shown there, then runs the unbind flow through two dialogs. The account's
 * bound list, read through DeviceManager, must end up empty.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.page.DevMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page of a connected Meebot shows its ROM version; unbinding it there removes it from the account. */
@RunWith(RobolectricTestRunner.class)
public class MeebotPageTest {
    @Test
    public void showsTheRomVersionAndUnbindsTheMeebot() throws Exception {
        MeebotSteps s = new MeebotSteps();
        Activity set = s.meebotPage("MEEBOT_V1.1.0_20200601");
        assertTrue("not the Meebot's page: " + MeebotSteps.top(set), MeebotSteps.top(set) instanceof DevMainFragment);
        View main = MeebotSteps.top(set).getView();
        // The label shows only the version part of the ROM string: MEEBOT_V1.1.0_20200601 gives
        // V1.1.0.
        assertEquals("V1.1.0", ((TextView) main.findViewById(R.id.tv_rom_version)).getText().toString());
        AppHarness.tap(main.findViewById(R.id.iv_dev_unbind));
        // The first dialog's option is found by its text; dialog() is called again after the tap,
        // so the AlertDialog confirmed next is the second one.
        AppHarness.tap(MeebotSteps.byText(AppHarness.dialog().getWindow().getDecorView(), "解除绑定"));
        AppHarness.tap(((AlertDialog) AppHarness.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppHarness.settle(2000);
        // The 2 s settle lets the unbind reach the cloud before the list is read.
        assertTrue(s.boundDevices().isEmpty());
    }
}
