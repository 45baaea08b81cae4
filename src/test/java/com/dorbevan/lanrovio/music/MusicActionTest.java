package com.dorbevan.lanrovio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.quavador.dui.BaseNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.LinkedBlockingQueue;

/** Music by voice: the speech engine's com.dorbevan.music.* commands search and play, pause, skip and resume. */
@RunWith(RobolectricTestRunner.class)
public class MusicActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicPlayListManager player;
    private BaseNode engine;

    @Before
    public void setUp() throws Exception {
        VoiceSteps.startApp(true);
        player = MusicPlayListManager.getInstance();
        // Ids 1001 through 1012 inclusive, twelve URLs. Each gets MediaInfo(150000, 0): a duration
        // of 150000 ms and no preparation delay.
        for (int id = 1001; id <= 1012; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example/media/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(150000, 0));
        }
        engine = VoiceSteps.listen(new LinkedBlockingQueue<>(), "speak");
    }

    /** The speech engine hands a recognised command to the app on its bus. */
    private void say(String command, String data) throws Exception {
        engine.getBusClient().publish("command://" + command, data);
        AppHarness.settle(3000);
    }

    @Test
    public void radioPlaysAndObeysPauseNextPreviousResume() throws Exception {
        say("com.dorbevan.music.fm.searchAndPlay", "{\"album\":\"有声排行榜\"}");
        assertNotNull("no floating panel", AppHarness.follow());
        // The panel opening comes first; this longer settle gives the play list time to load and
        // start before the song is checked.
        AppHarness.settle(8000);
        assertEquals("晴天小路", player.getCurrentMusic().getSongName());
        assertTrue(player.isPlaying());

        say("com.dorbevan.music.pause", "{}");
        assertFalse(player.isPlaying());
        say("com.dorbevan.music.play", "{}");
        assertTrue(player.isPlaying());
        say("com.dorbevan.music.next", "{}");
        assertEquals("夜车", player.getCurrentMusic().getSongName());
        assertTrue(player.isPlaying());
        say("com.dorbevan.music.previous", "{}");
        // Next then previous must come back to the first song, so both moves are checked against
        // the list's order.
        assertEquals("晴天小路", player.getCurrentMusic().getSongName());
        // The "control" command carries its action in data; one word pauses and the next resumes,
        // as the assertions require.
        say("com.dorbevan.music.control", "{\"control\":\"暂停\"}");
        assertFalse(player.isPlaying());
        say("com.dorbevan.music.control", "{\"control\":\"继续\"}");
        assertTrue(player.isPlaying());
        // Ximalaya radio has no single-song loop: the mode stays and the radio plays on
        int mode = BasePrefProvider.getPlayMode(app);
        say("com.dorbevan.music.model.single", "{}");
        assertEquals(mode, BasePrefProvider.getPlayMode(app));
        assertTrue(player.isPlaying());
    }
}
