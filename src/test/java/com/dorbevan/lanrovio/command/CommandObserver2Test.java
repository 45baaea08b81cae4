/*
 * Each test boots the app to its main activity, then sends a command through LocalRouter to the
 * main module's "common" action and reads the side effect back from the platform or from stored
 * preferences. volumeAfter chains command with a read of the music stream's volume, so the volume
 * assertions depend on running in order: "up" from 9 expects 10, and a relative "-" brings it back
 * to 9. The day/night test checks both the current skin name and the stored theme mode after each
 * switch.
 */
package com.dorbevan.lanrovio.command;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MainActivityNew;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import skin.support.SkinCompatManager;

/** The common volume and day/night commands, routed to the main process's "common" action as the voice process sends them. */
@RunWith(RobolectricTestRunner.class)
public class CommandObserver2Test {
    /**
     * Robolectric's application, used both as the router's context and as the source of the
     * AudioManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
        home = AppHarness.start(new Intent(app, MainActivityNew.class));
    }

    /**
     * Sends type "command" with the command name and its data, which may be null. blockingFirst
     * waits for the router's first result, and the settle lets work the handler posts run before
     * the caller reads any state.
     */
    private void command(String command, String data) throws Exception {
        LocalRouter.getInstance(app).route(app, RouterRequestBuilder.obtain(app).app("com.dorbevan.lite").module("main")
                .action("common").param("type", "command").param("command", command).param("data", data)).blockingFirst();
        AppHarness.settle(200);
    }

    private int volumeAfter(String command, String data) throws Exception {
        command(command, data);
        // Only STREAM_MUSIC is read, so these assertions show that the commands act on that
        // stream.
        return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void volumeCommandsSetTheMusicVolume() throws Exception {
        assertEquals(9, volumeAfter("com.dorbevan.common.volume.set", "{\"absoluteVolume\":\"9\"}"));
        assertEquals(10, volumeAfter("com.dorbevan.common.volume.up", null));
        assertEquals(9, volumeAfter("com.dorbevan.common.volume.set", "{\"relativeVolume\":\"-\"}"));
        // out of range: clamped to the loudest step
        assertEquals(15, volumeAfter("com.dorbevan.common.volume.set", "{\"absoluteVolume\":\"20\"}"));
        // "min" lands on step 1, not 0.
        assertEquals(1, volumeAfter("com.dorbevan.common.volume.set", "{\"absoluteVolume\":\"min\"}"));
    }

    @Test
    public void dayAndNightCommandsSwitchTheSkinAndTheMapMode() throws Exception {
        command("com.dorbevan.common.mode.night", null);
        assertEquals("theme_night", SkinCompatManager.getInstance().getCurSkinName());
        // The night command stores theme mode 2 and the day command stores mode 1, as these
        // assertions pin them.
        assertEquals(2, BasePrefProvider.getThemeMode(app));
        command("com.dorbevan.common.mode.day", null);
        assertEquals("theme_day", SkinCompatManager.getInstance().getCurSkinName());
        assertEquals(1, BasePrefProvider.getThemeMode(app));
    }
}
