/*
 * setUp logs in and has the media widget route a two-song list to the music module, so each test
 * starts with the first song playing. route and voice build LocalRouter requests to the music and
 * main modules. The first test sends dialog start/end messages and phone status changes and
 * expects a pause and a resume for each pair. The second sends the becoming-noisy broadcast, then
 * feeds media key events straight to the player's MediaSessionCompat callback.
 */
package com.dorbevan.lanrovio.music.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Music that plays gives way to voice dialogs and calls and comes back after them; headset and media keys. */
@RunWith(RobolectricTestRunner.class)
public class MusicInterruptionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicPlayListManager player;

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        for (int id = 1001; id <= 1012; id++) {
            // Ids 1001 through 1012, each 150000 ms long; the widget list below uses 1001 and
            // 1002.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example/media/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(150000, 0));
        }
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
        player = MusicPlayListManager.getInstance();
        // the media widget hands the music module a list to play
        route("music", "media_widget", "data", "{\"content\":[{\"title\":\"晴天小路\",\"linkUrl\":\"http://cdn.example/media/1001.wav\"},"
                + "{\"title\":\"夜车\",\"linkUrl\":\"http://cdn.example/media/1002.wav\"}]}");
        // Both tests count on playback already running here; their first pause assertion would
        // prove nothing otherwise.
        assertTrue(player.isPlaying());
    }

    /**
     * Module and action are both set to the provider name, and type plus one key/value pair are
     * the only params. The route is not awaited; the settle stands in for that.
     */
    private void route(String provider, String type, String key, String value) throws Exception {
        LocalRouter.with(app).route(app, RouterRequestBuilder.create(app).setPackage("com.dorbevan.lite").setModule(provider)
                .setAction(provider).addParam("type", type).addParam(key, value));
        AppHarness.settle(3000);
    }

    /**
     * Voice events reach the main module as type "message" with the message name and its JSON
     * data.
     */
    private void voice(String message, String data) throws Exception {
        LocalRouter.with(app).route(app, RouterRequestBuilder.create(app).setPackage("com.dorbevan.lite").setModule("main")
                .setAction("main").addParam("type", "message").addParam("message", message).addParam("data", data));
        AppHarness.settle(4000);
    }

    @Test
    public void voiceDialogAndCallPauseUntilTheyEnd() throws Exception {
        // A dialog start pauses the music and an end with errId 0 resumes it.
        voice("sys.dialog.start", "{\"reason\":\"wakeup.major\"}");
        assertFalse(player.isPlaying());
        voice("sys.dialog.end", "{\"errId\":0}");
        assertTrue(player.isPlaying());

        // The phone status travels as the string "true" or "false", not as a boolean.
        route("music", "type.phone", "data.phone.status", "true");
        assertFalse(player.isPlaying());
        route("music", "type.phone", "data.phone.status", "false");
        assertTrue(player.isPlaying());
    }

    private void key(int code) throws Exception {
        // Reads the private statusReporter field, then its callback field, by reflection; a rename
        // of either breaks this only at run time.
        Object callback = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "statusReporter"), "callback");
        // what the system does with a key from the car's or headset's media buttons: it hands it to the active session
        ((MediaSessionCompat.Callback) callback).onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        // Only an ACTION_DOWN event is sent, with no matching up event.
        AppHarness.settle(2500);
    }

    @Test
    public void headsetUnplugPausesAndMediaKeysControl() throws Exception {
        // The broadcast the platform sends when audio output is about to become loud, such as on a
        // headset unplug.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHarness.settle(1000);
        assertFalse(player.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(player.isPlaying());
        // Next from the first of the two widget songs goes to the second, and previous brings it
        // back.
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("夜车", player.getCurrentMusic().getSongName());
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("晴天小路", player.getCurrentMusic().getSongName());
        key(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player.isPlaying());
    }
}
