package com.dorbevan.lanrovio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.download.RomUpgradeManager;
import com.dorbevan.lanrovio.page.RomInfoFragment;
import com.dorbevan.lanrovio.page.UpgrateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A Meebot with an older ROM: its page offers the newer ROM from the cloud, which the app then flashes over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class MeebotRomUpgradeTest {
    @Test
    public void anOlderRomIsOfferedAndFlashed() throws Exception {
        MeebotSteps s = new MeebotSteps();
        Activity set = s.meebotPage("MEEBOT_V1.0.9_20190101");
        View main = MeebotSteps.top(set).getView();
        assertEquals("V1.0.9", ((TextView) main.findViewById(R.id.tv_rom_version)).getText().toString());
        AppHarness.tap(main.findViewById(R.id.cl_rom_version));
        AppHarness.settle(300);
        if (!(MeebotSteps.top(set) instanceof RomInfoFragment)) { // no ROM downloaded yet: the check asks first
            String upgrade = s.app.getString(R.string.bt_fota_newver_dialog_upgrade);
            AppHarness.tap(MeebotSteps.byText(AppHarness.dialog().getWindow().getDecorView(), upgrade));
            AppHarness.settle(1000);
        }
        View info = MeebotSteps.top(set).getView();
        assertEquals("修复已知问题，提升稳定性", ((TextView) info.findViewById(R.id.tv_version_info)).getText().toString());
        s.answer("MEEBOT_V1.0.9_20190101"); // the Meebot takes the firmware link the upgrade opens
        // the image the app downloaded and is about to send: the service deletes it once the upgrade ends
        byte[] rom = Files.readAllBytes(Paths.get(RomUpgradeManager.getInstance().getRomFilePath()));
        AppHarness.tap(info.findViewById(R.id.bt_rom_upgrate));
        // one task at a time: the upgrade page animates its progress without a pause, so the looper never idles
        for (long end = System.currentTimeMillis() + 90000; s.peer.flashed == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        assertTrue("the upgrade did not start: " + MeebotSteps.top(set), MeebotSteps.top(set) instanceof UpgrateFragment);
        assertArrayEquals(rom, s.peer.flashed);
        assertEquals("MEEBOT_V1.1.0_20200601", s.peer.romVersion);
    }
}
