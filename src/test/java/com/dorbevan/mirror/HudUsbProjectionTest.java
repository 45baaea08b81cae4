/*
 * Checks that a USB projection HUD, once attached and allowed, gets the app's main page, and that
 * unplugging it stops the stream. Before each test, the app is installed and the accessory is
 * attached with permission granted. The port file is created, then MainActivity is started and
 * left to run. The tests then read the bytes written to that file. They walk its 12-byte packet
 * headers until a type-1 body decodes to a bitmap, or they compare the file's length before and
 * after a pause that follows the detach broadcast.
 */
package com.dorbevan.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * A projection HUD on the USB accessory port (the user allowed it): when MainActivity sets up the HUD, the link
 * opens, the voice assistant is activated and the main page is streamed to the HUD as JPEG frames; unplugging
 * the HUD ends the stream. Robolectric keeps the bytes sent to the accessory in a file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudUsbProjectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UsbAccessory hud;
    private File port;

    @Before
    public void plugInAndOpen() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        // The same string goes into all six constructor arguments of the accessory.
        ClassParameter<String> s = ClassParameter.from(String.class, "1");
        hud = ReflectionHelpers.callConstructor(UsbAccessory.class, s, s, s, s, s, s);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).setAttachedUsbAccessory(hud);
        shadowOf(usb).grantPermission(hud);
        // The file must exist before MainActivity opens the accessory, because every frame sent to
        // the HUD is appended to it.
        port = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(), "usb-accessory-file");
        port.createNewFile();
        // The assistant starts out not authorised, so the isAuthed check in the first test shows
        // that setting up the HUD is what activated it.
        assertFalse(BasePrefProvider.isAuthed(app));
        AppHarness.start(new Intent(app, MainActivity.class));
        // Gives MainActivity four seconds to open the link and send frames before either test
        // reads the port.
        AppHarness.settle(4000);
    }

    @After
    public void release() {
        // HudManager is a singleton, so each test releases it to keep the link from carrying over
        // into the next test.
        HudManager.getInstance().release();
    }

    @Test
    public void attachedHudGetsTheMainPage() throws Exception {
        assertTrue(HudManager.getInstance().isConnected());
        assertTrue(BasePrefProvider.isAuthed(app));
        ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(port.toPath()));
        Bitmap frame = null;
        // Each packet is a type int, a body-length int and a third int that is skipped, followed
        // by the body. For example, a header of 1, 5000, 5000 is followed by 5000 body bytes,
        // which are decoded. The loop stops at the first type-1 body that decodes, or when fewer
        // than 12 bytes are left.
        while (frame == null && in.remaining() >= 12) {
            int type = in.getInt();
            byte[] body = new byte[in.getInt()];
            in.getInt();
            in.get(body);
            frame = type == 1 ? BitmapFactory.decodeByteArray(body, 0, body.length) : null;
        }
        assertEquals(480, frame.getWidth());
    }

    @Test
    public void unpluggedHudEndsTheStream() throws Exception {
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED).putExtra(UsbManager.EXTRA_ACCESSORY, hud));
        AppHarness.settle(1000);
        assertFalse(HudManager.getInstance().isConnected());
        // The length is captured one second after the detach. If it has not grown after another
        // 1.5 seconds, no frame was written after the link dropped.
        long sent = port.length();
        AppHarness.settle(1500);
        assertEquals(sent, port.length());
    }
}
