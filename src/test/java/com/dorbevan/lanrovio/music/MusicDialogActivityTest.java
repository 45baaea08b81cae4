/*
 * The first test logs in and routes a music search command with no music screen open; the floating
 * MusicDialogActivity must be the next activity. The second drives KeepMusicAliveService directly
 * through a ServiceController. It checks that the service goes foreground with a notification
 * whose tap returns to the activity named in its start intent, and that stopKeepAlive and destroy
 * end both the service and the foreground state.
 */
package com.dorbevan.lanrovio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/** Music asked for by voice while the music screen is closed: the floating panel; in the background, the keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class MusicDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        // Ids 1001 through 1012, each 150000 ms long, so the searched album can start playing.
        for (int id = 1001; id <= 1012; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example/media/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(150000, 0));
        }
    }

    @Test
    public void voiceSearchOpensTheFloatingPanel() throws Exception {
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
        // Unlike CommandObserver2Test this route is not awaited, so the settle that follows is
        // what gives the command time to open the panel.
        LocalRouter.with(app).route(app, RouterRequestBuilder.create(app).setPackage("com.dorbevan.lite").setModule("music")
                .setAction("music").addParam("type", "command").addParam("command", "com.dorbevan.music.fm.searchAndPlay")
                .addParam("data", "{\"album\":\"相声电台\"}"));
        AppHarness.settle(2000);
        Activity panel = AppHarness.follow();
        assertNotNull("no floating panel", panel);
        assertEquals(MusicDialogActivity.class, panel.getClass());
        AppHarness.shot(panel, "music-panel");
    }

    @Test
    public void keepAliveServiceShowsTheNotificationUntilStopped() throws Exception {
        // The cls extra names the activity that the notification must lead back to; the assertion
        // on the content intent below checks exactly that class.
        Intent start = new Intent().setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.music.KeepMusicAliveService")
                .putExtra("pkg", "com.dorbevan.lite").putExtra("cls", MusicActivity.class.getName());
        // create then startCommand with flags 0 and start id 1, as the system would on a first
        // start.
        ServiceController<KeepMusicAliveService> c = Robolectric.buildService(KeepMusicAliveService.class, start).create().startCommand(0, 1);
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertNotNull(n);
        // The saved intent is the one the PendingIntent wraps, so its component is what a tap on
        // the notification would open.
        Intent back = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MusicActivity.class.getName(), back.getComponent().getClassName());

        KeepMusicAliveService.stopKeepAlive();
        // isStoppedBySelf is true only if the service called stopSelf, so stopKeepAlive must reach
        // the running instance.
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        // Foreground state is checked after destroy, so this assertion allows it to end either on
        // the stop or on destruction.
        assertTrue(shadowOf(c.get()).isForegroundStopped());
    }
}
