package com.dorbevan.lanrovio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.dorbevan.mirror.HudManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

/**
 * From the app's start: after login, the dialogue records' guide (More) opens the main page, MainActivity, which
 * stays up with its start-up work: the e-dog listens for the navigation state and the HUD set-up links the
 * projection HUD that sits on the USB port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @After
    public void release() {
        HudManager.getInstance().release();
    }

    @Test
    public void dialogueGuideOpensTheMainPageThatStartsTheEdogAndTheHud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        Activity home = AppLaunch.login(AppHarness.follow());
        // the user's projection HUD sits on the USB accessory port, allowed; Robolectric keeps its bytes in a file
        ClassParameter<String> s = ClassParameter.from(String.class, "1");
        UsbAccessory hud = ReflectionHelpers.callConstructor(UsbAccessory.class, s, s, s, s, s, s);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).setAttachedUsbAccessory(hud);
        shadowOf(usb).grantPermission(hud);
        new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(), "usb-accessory-file").createNewFile();

        AppHarness.tap(home.findViewById(R.id.iv_more));
        Activity more = AppHarness.follow();
        AppHarness.tap(more.findViewById(R.id.cl_dialog));
        AppHarness.settle(2000);
        AppHarness.shot(more, "dialogue-guide");
        AppHarness.tap(more.findViewById(R.id.btn_dialogue_guide_confirm));
        Activity main = AppHarness.follow();
        AppHarness.settle(5000);
        AppHarness.shot(main, "main-activity");

        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.iv_home_navigation).isShown());
        boolean edog = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            edog |= w.getIntentFilter().hasAction("com.dorbevan.navi.state");
        }
        assertTrue("the e-dog does not follow the navigation state", edog);
        assertTrue("the HUD set-up did not link the HUD", HudManager.getInstance().isConnected());
    }
}
