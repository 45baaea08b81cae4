package com.dorbevan.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MainActivity;
import com.dorbevan.mirror.beans.HudNaviInfo;
import com.dorbevan.mirror.display.BaseWidget;
import com.dorbevan.mirror.display.CaptureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The projection HUD's part that the app starts: MainActivity sets up the HUD pages a moment after it opens (no
 * link is opened: the app asks for none), and the main info page is drawn to the bitmap that a link would stream.
 */
@RunWith(RobolectricTestRunner.class)
public class HudPagesTest {

    @Test
    public void mainActivitySetsUpTheHudPages() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.start(new Intent(app, MainActivity.class));
        AppHarness.settle(3000);
        assertFalse(HudManager.getInstance().isConnected());
        // what the link asks for first once a HUD connects
        HudManager.getInstance().go2MainPage();
        AppHarness.settle(1000);
        BaseWidget page = PageSwitcher.getInstance().getCurrentPage();
        assertEquals(1, page.getType());
        Bitmap frame = page.captureBitmap();
        assertEquals(480, frame.getWidth());
    }

    @Test
    public void simpleNaviHidesTheMapOfTheNormalNavi() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.start(new Intent(app, MainActivity.class));
        AppHarness.settle(3000);
        // what MirrorManager sends while navigating, then once navigation is paused
        HudNaviInfo info = new HudNaviInfo();
        info.setNextRoadName("Main Street");
        HudManager.getInstance().go2NormalNaviPage(info, new Rect(0, 0, 480, 240));
        AppHarness.settle(1000);
        HudManager.getInstance().go2SimpleNaviPage(info);
        AppHarness.settle(1000);
        CaptureView page = (CaptureView) PageSwitcher.getInstance().getCurrentPage();
        assertEquals(4, page.getType());
        assertEquals(View.INVISIBLE, page.getImageView().getVisibility());
    }
}
